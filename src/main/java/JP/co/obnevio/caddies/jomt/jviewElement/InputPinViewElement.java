package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;

/**
 * View element of an input pin: a small box with an arrow pointing into its action.
 */
public class InputPinViewElement extends PinViewElement {

    public InputPinViewElement(IInputPinPresentation presentation) {
        super(presentation);
    }
}
