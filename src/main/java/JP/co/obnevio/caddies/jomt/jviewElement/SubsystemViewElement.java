package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a subsystem: a package with the subsystem fork mark at its top right.
 */
public class SubsystemViewElement extends PackageViewElement {

    public SubsystemViewElement(ISubsystemPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawMark(Graphics2D g, Rectangle2D b) {
        double x = b.getMaxX() - 18;
        double y = b.getY() + TAB_HEIGHT + 4;
        g.draw(new Rectangle2D.Double(x + 3, y, 6, 4));
        g.draw(new Line2D.Double(x + 6, y + 4, x + 6, y + 7));
        g.draw(new Line2D.Double(x, y + 7, x + 12, y + 7));
        g.draw(new Line2D.Double(x, y + 7, x, y + 10));
        g.draw(new Line2D.Double(x + 12, y + 7, x + 12, y + 10));
    }
}
