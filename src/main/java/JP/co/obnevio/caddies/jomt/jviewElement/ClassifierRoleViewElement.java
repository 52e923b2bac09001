package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a lifeline: the head box with the underlined name at the top of the presentation and the dashed life line down to its bottom.
 */
public class ClassifierRoleViewElement extends GenericViewElement {

    public ClassifierRoleViewElement(IClassifierRolePresentation presentation) {
        super(presentation);
    }

    /**
     * @return the height of the head box: the name row and a margin
     */
    protected double getHeadHeight() {
        return Math.min(presentation.getHeight(),
                ((IClassifierRolePresentation) presentation).getLabelHeight() + 16);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (getHeadHeight() - labelHeight) / 2;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), getHeadHeight());
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] {5f, 4f}, 0f));
        g.draw(new Line2D.Double(b.getCenterX(), b.getY() + getHeadHeight(), b.getCenterX(), b.getMaxY()));
        g.setStroke(old);
        if (nameLabel != null && nameLabel.isVisible()) {
            double y = nameLabel.y + nameLabel.height - 2;
            g.draw(new Line2D.Double(b.getX() + 6, y, b.getMaxX() - 6, y));
        }
    }

    @Override
    public boolean contains(double x, double y) {
        Rectangle2d r = getBounds();
        if (y <= r.getY() + getHeadHeight()) {
            return super.contains(x, y);
        }
        return Math.abs(x - r.getCenterX()) <= 4 && y <= r.getY() + r.getHeight();
    }
}
