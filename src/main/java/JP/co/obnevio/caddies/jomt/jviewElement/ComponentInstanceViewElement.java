package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a component instance: a box with the component mark and its underlined name.
 */
public class ComponentInstanceViewElement extends InstanceViewElement {

    public ComponentInstanceViewElement(IComponentInstancePresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + 4;
    }
    /**
     * Underlines the name (the element is an instance) and draws the component mark.
     */
    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        super.drawDecorations(g, b);
        ComponentViewElement.drawComponentMark(g, b);
    }
}
