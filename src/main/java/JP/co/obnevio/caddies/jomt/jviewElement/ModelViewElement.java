/*
 * Draws a model as the inherited package figure with a small outlined triangle just below the tab
 * at the top right.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * View element of a model: a package with the model triangle at its top right.
 */
public class ModelViewElement extends PackageViewElement {

    public ModelViewElement(IModelPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawMark(Graphics2D g, Rectangle2D b) {
        // The triangle is 12 wide and 10 tall: x is the right edge minus 18, so it ends 6 short of
        // the right side, with its apex at x + 6.
        double x = b.getMaxX() - 18;
        double y = b.getY() + TAB_HEIGHT + 4;
        GeneralPath triangle = new GeneralPath();
        triangle.moveTo((float) (x + 6), (float) y);
        triangle.lineTo((float) (x + 12), (float) (y + 10));
        triangle.lineTo((float) x, (float) (y + 10));
        triangle.closePath();
        g.draw(triangle);
    }
}
