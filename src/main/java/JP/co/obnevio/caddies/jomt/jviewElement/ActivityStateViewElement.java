package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a subactivity drawn as a nested flow: a rounded frame with the name at the top.
 */
public class ActivityStateViewElement extends CompositeStateViewElement {

    public ActivityStateViewElement(ICompositeStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
    }
}
