package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;

/**
 * Base of the view elements of pseudo states and final states: small filled or outlined marks without a name label, drawn grey while the element is not enabled. A disabled one offers no buttons.
 */
public class OptionalViewElement extends GenericViewElement {

    public OptionalViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected Color getLineColor() {
        return isEnabled() ? Color.BLACK : Color.GRAY;
    }

    /**
     * @return the fill of a filled mark: the line colour
     */
    protected Color getMarkColor() {
        return getLineColor();
    }
}
