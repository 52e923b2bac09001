package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * View element of a shallow history pseudo state: a circle with H.
 */
public class ShallowHistoryViewElement extends HistoryViewElement {

    public ShallowHistoryViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected String getMark() {
        return "H";
    }
}
