package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;

import java.awt.Color;

/**
 * View element of an activation (execution specification) on a lifeline: a thin white box.
 */
public class ActivationViewElement extends GenericViewElement {

    public ActivationViewElement(IActivationPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }
}
