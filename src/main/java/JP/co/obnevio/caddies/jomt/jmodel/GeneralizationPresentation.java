package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a generalization on a diagram.
 */
public class GeneralizationPresentation extends BinaryRelationPresentation implements IGeneralizationPresentation {

    private static final long serialVersionUID = 1L;

    protected IGeneralizationGroupPresentation sharedGroup = null;

    public IGeneralizationGroupPresentation getSharedGroup() {
        return sharedGroup;
    }

    public void setSharedGroup(IGeneralizationGroupPresentation group) {
        modify();
        this.sharedGroup = group;
    }

    public boolean isShared() {
        return sharedGroup != null;
    }

    public IUPresentation getSubPresentation() {
        return getSourcePresentation();
    }

    public void setSubPresentation(IUPresentation sub) {
        setSourcePresentation(sub);
    }

    public IUPresentation getSuperPresentation() {
        return getTargetPresentation();
    }

    public void setSuperPresentation(IUPresentation sup) {
        setTargetPresentation(sup);
    }
}
