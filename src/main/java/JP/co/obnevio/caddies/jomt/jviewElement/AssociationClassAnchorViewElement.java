package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;

/**
 * View element of the dashed line between an association and its association class.
 */
public class AssociationClassAnchorViewElement extends RelationViewElement {

    public AssociationClassAnchorViewElement(IAssociationClassAnchorPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        setEndStyle(1, END_NONE);
        setEndStyle(0, END_NONE);
    }
}
