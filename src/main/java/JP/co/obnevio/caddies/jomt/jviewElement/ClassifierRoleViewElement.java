package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a lifeline: the head box (the presentation) with the underlined name and the dashed life line from the head down to the end of the lifeline.
 */
public class ClassifierRoleViewElement extends GenericViewElement {

    public ClassifierRoleViewElement(IClassifierRolePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        IClassifierRolePresentation role = (IClassifierRolePresentation) presentation;
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] {5f, 4f}, 0f));
        double x = role.getLifelineLocX();
        g.draw(new Line2D.Double(x, b.getMaxY(), x, Math.max(b.getMaxY(), role.getLifelineMaxY())));
        g.setStroke(old);
    }

    /**
     * Underlines the name (under its text, which the label draws).
     */
    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (nameLabel != null) {
            nameLabel.setUnderlined(true);
        }
    }

    @Override
    public boolean contains(double x, double y) {
        if (super.contains(x, y)) {
            return true;
        }
        IClassifierRolePresentation role = (IClassifierRolePresentation) presentation;
        Rectangle2d r = getBounds();
        return Math.abs(x - role.getLifelineLocX()) <= 4 && y >= r.getMaxY()
            && y <= role.getLifelineMaxY();
    }
}
