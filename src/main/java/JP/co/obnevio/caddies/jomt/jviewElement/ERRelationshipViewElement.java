package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * View element of an ER relationship: a line, dashed for a non-identifying relationship, with a dot at the child (many) end.
 */
public class ERRelationshipViewElement extends AssociationViewElement {

    public ERRelationshipViewElement(IERRelationshipPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setEndStyle(0, END_NONE);
        setEndStyle(1, END_NONE);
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
        double cx = tip.x - dx / len * 4;
        double cy = tip.y - dy / len * 4;
        g.fill(new Ellipse2D.Double(cx - 4, cy - 4, 8, 8));
    }
}
