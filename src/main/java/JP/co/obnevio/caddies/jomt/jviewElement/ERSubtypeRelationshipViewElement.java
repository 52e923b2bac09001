package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * View element of an ER subtype relationship: a solid line from the subtype to the supertype with a circle under the supertype.
 */
public class ERSubtypeRelationshipViewElement extends GeneralizationViewElement {

    public ERSubtypeRelationshipViewElement(IERSubtypeRelationshipPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(1, END_NONE);
        setEndStyle(0, END_NONE);
    }

    /**
     * @return false: a subtype relationship shows no name
     */
    @Override
    protected boolean drawsModelName() {
        return false;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Pnt2d[] points) {
        Pnt2d tip = points[points.length - 1];
        Pnt2d from = points[points.length - 2];
        double dx = tip.x - from.x;
        double dy = tip.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) {
            return;
        }
        double cx = tip.x - dx / len * 14;
        double cy = tip.y - dy / len * 14;
        Shape circle = new Ellipse2D.Double(cx - 6, cy - 6, 12, 12);
        g.setColor(Color.WHITE);
        g.fill(circle);
        g.setColor(getLineColor());
        g.draw(circle);
    }
}
