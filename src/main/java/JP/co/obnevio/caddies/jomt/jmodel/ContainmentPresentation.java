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

    public IUPresentation getChildPresentation() {
        return getSourcePresentation();
    }

    public void setChildPresentation(IUPresentation child) {
        setSourcePresentation(child);
    }

    public IUPresentation getParentPresentation() {
        return getTargetPresentation();
    }

    public void setParentPresentation(IUPresentation parent) {
        setTargetPresentation(parent);
    }
}
