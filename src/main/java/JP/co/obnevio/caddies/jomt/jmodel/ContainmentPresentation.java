package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a containment on a diagram.
 */
public class ContainmentPresentation extends BinaryRelationPresentation implements IContainmentPresentation {

    private static final long serialVersionUID = 1L;

    protected IContainmentGroupPresentation sharedGroup = null;

    public IContainmentGroupPresentation getSharedGroup() {
        return sharedGroup;
    }

    public void setSharedGroup(IContainmentGroupPresentation group) {
        modify();
        this.sharedGroup = group;
    }

    public boolean isShared() {
        return sharedGroup != null;
    }

    /** The contained end: the target of the line. */
    public IUPresentation getChildPresentation() {
        return getTargetPresentation();
    }

    public void setChildPresentation(IUPresentation child) {
        setTargetPresentation(child);
    }

    /** The owner end: the source of the line, where the circled plus is drawn (shared in a group). */
    public IUPresentation getParentPresentation() {
        return getSourcePresentation();
    }

    public void setParentPresentation(IUPresentation parent) {
        setSourcePresentation(parent);
    }
}
