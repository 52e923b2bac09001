package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a package: a folder with a tab and the name under the tab.
 */
public class PackageViewElement extends GenericViewElement {

    public PackageViewElement(IPackagePresentation presentation) {
        super(presentation);
    }

    /** Height of the tab of the folder. */
    protected static final double TAB_HEIGHT = 14.0;

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        double tabWidth = Math.min(b.getWidth() * 0.4, 60.0);
        GeneralPath path = new GeneralPath();
        path.moveTo((float) b.getX(), (float) b.getY());
        path.lineTo((float) (b.getX() + tabWidth), (float) b.getY());
        path.lineTo((float) (b.getX() + tabWidth), (float) (b.getY() + TAB_HEIGHT));
        path.lineTo((float) b.getMaxX(), (float) (b.getY() + TAB_HEIGHT));
        path.lineTo((float) b.getMaxX(), (float) b.getMaxY());
        path.lineTo((float) b.getX(), (float) b.getMaxY());
        path.closePath();
        return path;
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + TAB_HEIGHT + 2;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        double tabWidth = Math.min(b.getWidth() * 0.4, 60.0);
        g.draw(new Line2D.Double(b.getX(), b.getY() + TAB_HEIGHT, b.getX() + tabWidth, b.getY() + TAB_HEIGHT));
        drawMark(g, b);
    }

    /**
     * Draws the mark of the kind of package at the top right (none for a plain package).
     */
    protected void drawMark(Graphics2D g, Rectangle2D b) {
    }
}
