package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;

/**
 * View element of a mind map link between two topics: a dashed arrow.
 */
public class MMLinkViewElement extends RelationViewElement {

    public MMLinkViewElement(IMMLinkPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        setEndStyle(1, END_OPEN_ARROW);
        setEndStyle(0, END_NONE);
    }
}
