package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Invisible element of a diagram that follows a lifeline: when the lifeline changes, the view elements of its activations and its termination are rebuilt (they are laid out on the lifeline).
 */
public class ClassifierRoleObserver extends PresentationObserver {

    /** The presentation followed. */
    private final IClassifierRolePresentation presentation;

    public ClassifierRoleObserver(IClassifierRolePresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * @return the activations and the termination of the lifeline
     */
    protected List getRelatedPresentations() {
        List related = new ArrayList(presentation.getActivations());
        if (presentation.hasTermination()) {
            related.add(presentation.getTermination());
        }
        return related;
    }
}
