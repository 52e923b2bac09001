/*
 * Treats the anchor, a binary relation, as the link from an association class to its association
 * path. The class is held as the source server and the path as the target, so the setters just
 * delegate to setSourcePresentation and setTargetPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a association class anchor on a diagram.
 */
public class AssociationClassAnchorPresentation extends BinaryRelationPresentation implements IAssociationClassAnchorPresentation {

    private static final long serialVersionUID = 1L;

    public IUPresentation getAssociationClassPresentation() {
        return getSourcePresentation();
    }

    public void setAssociationClassPresentation(IUPresentation presentation) {
        setSourcePresentation(presentation);
    }

    public IAssociationPathPresentation getAssociationPathPresentation() {
        IUPresentation target = getTargetPresentation();
        // A target that is not an association path, or no target at all, yields null instead of a
        // failed cast.
        return target instanceof IAssociationPathPresentation ? (IAssociationPathPresentation) target : null;
    }

    public void setAssociationPathPresentation(IUPresentation presentation) {
        setTargetPresentation(presentation);
    }
}
