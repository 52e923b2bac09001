package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;

/**
 * View element of a fork or join: a filled bar.
 */
public class ForkJoinViewElement extends OptionalViewElement {

    public ForkJoinViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Color getFillColor() {
        return getMarkColor();
    }
}
