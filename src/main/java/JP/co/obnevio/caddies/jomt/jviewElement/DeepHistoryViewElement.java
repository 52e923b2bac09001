package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * View element of a deep history pseudo state: a circle with H*.
 */
public class DeepHistoryViewElement extends HistoryViewElement {

    public DeepHistoryViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected String getMark() {
        return "H*";
    }
}
