package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;

/**
 * View element of a free line.
 */
public class LineViewElement extends DefaultStyles {

    public LineViewElement(ILinePresentation presentation) {
        super(presentation);
    }

}
