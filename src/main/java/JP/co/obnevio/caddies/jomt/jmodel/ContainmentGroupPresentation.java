/*
 * Groups containment presentations that share one parent presentation. add checks the member,
 * records it and points it back at this group; remove drops it and clears that back reference only
 * if it still names this group.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a containment group on a diagram.
 */
public class ContainmentGroupPresentation extends AbstractGroupPresentation implements IContainmentGroupPresentation {

    private static final long serialVersionUID = 1L;

    public ContainmentGroupPresentation() {
        super(1.0);
    }

    protected IUPresentation getSharedPresentation(Object member) {
        // Members are grouped by their parent presentation, and every member must be an
        // IContainmentPresentation.
        return ((IContainmentPresentation) member).getParentPresentation();
    }

    public void add(IContainmentPresentation presentation) throws PresentationException {
        // A PresentationException from the check propagates before modify() is called or the
        // element is added.
        checkAdd(presentation, "parent");
        modify();
        elements.add(presentation);
        presentation.setSharedGroup(this);
    }

    public void remove(IContainmentPresentation presentation) {
        // The back reference is cleared only when the element was removed and still names this
        // group, so one moved to another group keeps its new one.
        if (removeElement(presentation) && presentation.getSharedGroup() == this) {
            presentation.setSharedGroup(null);
        }
    }

    public boolean contains(IContainmentPresentation presentation) {
        return elements.contains(presentation);
    }
}
