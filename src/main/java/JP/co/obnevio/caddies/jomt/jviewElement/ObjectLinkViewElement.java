package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;

/**
 * View element of a link between instance specifications: a solid line.
 */
public class ObjectLinkViewElement extends RelationViewElement {

    public ObjectLinkViewElement(IObjectLinkPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(1, END_NONE);
        setEndStyle(0, END_NONE);
    }
}
