package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;

import com.fenralia.jude.api.inf.model.IInteractionOperand;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.INamedElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of a lifeline (classifier role) of an interaction.
 */
public class ClassifierRoleAdapter extends ModelElementWrapper implements ILifeline {

    public ClassifierRoleAdapter(UClassifierRole element) {
        super(element);
    }

    /**
     * The fragments (messages, combined fragments...) on the lifeline: those directly in the
     * given operand, or, without an operand, those outside every operand.
     */
    public INamedElement[] getFragments(IInteractionOperand operand) {
        UClassifierRole role = (UClassifierRole) element;
        UInteractionOperand target = operand instanceof ElementWrapper
            ? (UInteractionOperand) ((ElementWrapper) operand).getUmlElement() : null;
        List result = new ArrayList();
        for (Iterator it = role.getConveredBy().iterator(); it.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) it.next();
            if (fragment.getEnclosingOperand() == target) {
                result.add(fragment);
            }
        }
        return (INamedElement[]) ModelElementFactory.getInstance().toElements(result).toArray(new INamedElement[0]);
    }
}
