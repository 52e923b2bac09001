package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;

/**
 * View element of a free poly line.
 */
public class PolyLineViewElement extends LineViewElement {

    public PolyLineViewElement(IPolyLinePresentation presentation) {
        super(presentation);
    }

}
