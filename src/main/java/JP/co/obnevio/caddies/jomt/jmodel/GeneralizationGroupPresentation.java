/*
 * Groups generalization presentations that share their super end, which is the presentation
 * getSharedPresentation returns. add runs checkAdd against the super end, which may throw
 * PresentationException before anything changes, then records the change, stores the member and
 * points the member at this group. remove unlinks a member only when it was really removed.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a generalization group on a diagram.
 */
public class GeneralizationGroupPresentation extends AbstractGroupPresentation implements IGeneralizationGroupPresentation {

    private static final long serialVersionUID = 1L;

    public GeneralizationGroupPresentation() {
        super(0.0);
    }

    protected IUPresentation getSharedPresentation(Object member) {
        return ((IGeneralizationPresentation) member).getSuperPresentation();
    }

    public void add(IGeneralizationPresentation presentation) throws PresentationException {
        checkAdd(presentation, "super");
        modify();
        elements.add(presentation);
        presentation.setSharedGroup(this);
    }

    public void remove(IGeneralizationPresentation presentation) {
        // The member's group link is cleared only if it still points here, so a link to another
        // group is left alone.
        if (removeElement(presentation) && presentation.getSharedGroup() == this) {
            presentation.setSharedGroup(null);
        }
    }

    public boolean contains(IGeneralizationPresentation presentation) {
        return elements.contains(presentation);
    }
}
