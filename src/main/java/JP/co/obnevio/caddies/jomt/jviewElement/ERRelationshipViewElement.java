package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

/**
 * View element of an ER relationship: a line from the parent to the child, dashed for a
 * non-identifying relationship. In IDEF1X notation the child (many) end has a dot; in IE notation
 * the child end has a crow's foot and the parent end a bar. A many-to-many relationship has the
 * many mark at both ends.
 */
public class ERRelationshipViewElement extends AssociationViewElement {

    public ERRelationshipViewElement(IERRelationshipPresentation presentation) {
        super(presentation);
    }

    private ERRelationship getRelationship() {
        return getRelation() != null && getRelation().getModel() instanceof ERRelationship
            ? (ERRelationship) getRelation().getModel() : null;
    }

    /** Whether the diagram is drawn in IE notation (else IDEF1X). */
    private boolean isIE() {
        return getRelation() != null && getRelation().getDiagram() instanceof UERDiagram
            && "IE".equals(((UERDiagram) getRelation().getDiagram()).getNotation());
    }

    /**
     * @return false: a relationship shows its verb phrases and cardinalities at its ends, no name
     */
    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected void configureLine() {
        setEndStyle(1, END_NONE);
        setEndStyle(0, END_NONE);
        ERRelationship r = getRelationship();
        setDashed(r != null && !r.isIdentifying() && !r.isMultiToMulti());
    }

    @Override
    protected void drawDecorations(Graphics2D g, Pnt2d[] points) {
        if (points.length < 2) {
            return;
        }
        ERRelationship r = getRelationship();
        boolean manyToMany = r != null && r.isMultiToMulti();
        Pnt2d parentTip = points[0];
        Pnt2d parentFrom = points[1];
        Pnt2d childTip = points[points.length - 1];
        Pnt2d childFrom = points[points.length - 2];
        if (isIE()) {
            drawCrowsFoot(g, childTip, childFrom);
            if (manyToMany) {
                drawCrowsFoot(g, parentTip, parentFrom);
            } else {
                drawBar(g, parentTip, parentFrom);
            }
        } else {
            drawDot(g, childTip, childFrom);
            if (manyToMany) {
                drawDot(g, parentTip, parentFrom);
            }
        }
    }

    /** A filled dot just before the tip (IDEF1X: many). */
    private static void drawDot(Graphics2D g, Pnt2d tip, Pnt2d from) {
        double[] u = unit(tip, from);
        if (u == null) {
            return;
        }
        double cx = tip.x - u[0] * 4;
        double cy = tip.y - u[1] * 4;
        g.fill(new Ellipse2D.Double(cx - 4, cy - 4, 8, 8));
    }

    /** Three lines fanning out to the tip (IE: many). */
    private static void drawCrowsFoot(Graphics2D g, Pnt2d tip, Pnt2d from) {
        double[] u = unit(tip, from);
        if (u == null) {
            return;
        }
        double bx = tip.x - u[0] * 12;
        double by = tip.y - u[1] * 12;
        double nx = -u[1] * 7;
        double ny = u[0] * 7;
        g.draw(new Line2D.Double(bx, by, tip.x + nx, tip.y + ny));
        g.draw(new Line2D.Double(bx, by, tip.x, tip.y));
        g.draw(new Line2D.Double(bx, by, tip.x - nx, tip.y - ny));
    }

    /** A bar across the line near the tip (IE: one). */
    private static void drawBar(Graphics2D g, Pnt2d tip, Pnt2d from) {
        double[] u = unit(tip, from);
        if (u == null) {
            return;
        }
        double bx = tip.x - u[0] * 8;
        double by = tip.y - u[1] * 8;
        double nx = -u[1] * 6;
        double ny = u[0] * 6;
        g.draw(new Line2D.Double(bx + nx, by + ny, bx - nx, by - ny));
    }

    /** The unit vector from the point towards the tip, or null when they coincide. */
    private static double[] unit(Pnt2d tip, Pnt2d from) {
        double dx = tip.x - from.x;
        double dy = tip.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        return len == 0 ? null : new double[] {dx / len, dy / len};
    }
}
