/*
 * Wraps a combined fragment for the API; its one edit sets the interaction operator by name, after
 * the validity and editability checks.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ICombinedFragment;

/**
 * The API view of a combined fragment.
 */
public class CombinedFragmentAdapter extends ModelElementWrapper implements ICombinedFragment {

    public CombinedFragmentAdapter(UCombinedFragment element) {
        super(element);
    }

    /** Sets the interaction operator ("alt", "opt", "loop"...). */
    public void setInteractionOperator(String operator) throws InvalidEditingException {
        checkValid();
        checkEditable();
        // A null name, or one for which UInteractionOperator.get answers null, is rejected as a
        // parameter error before the model is touched.
        UInteractionOperator value = operator == null ? null : UInteractionOperator.get(operator);
        if (value == null) {
            throw new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
        }
        // The change goes through a simple-model editor built on the store.
        new SimpleCombinedFragment(getStore(), (UCombinedFragment) element).setOperator(value);
    }
}
