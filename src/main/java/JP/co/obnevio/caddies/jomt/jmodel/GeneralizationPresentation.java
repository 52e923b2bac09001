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

    /** The child end: the target of the line (the first commit reconnects it as the target). */
    public IUPresentation getSubPresentation() {
        return getTargetPresentation();
    }

    public void setSubPresentation(IUPresentation sub) {
        setTargetPresentation(sub);
    }

    /** The parent end: the source of the line, where the triangle is drawn (shared in a group). */
    public IUPresentation getSuperPresentation() {
        return getSourcePresentation();
    }

    public void setSuperPresentation(IUPresentation sup) {
        setSourcePresentation(sup);
    }
}
