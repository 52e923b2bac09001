package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;

/**
 * View element of an output pin: a small box with an arrow pointing out of its action.
 */
public class OutputPinViewElement extends PinViewElement {

    public OutputPinViewElement(IOutputPinPresentation presentation) {
        super(presentation);
    }
}
