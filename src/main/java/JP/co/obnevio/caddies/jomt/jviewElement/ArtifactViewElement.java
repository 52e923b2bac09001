/*
 * Draws an artifact as a classifier box with a small folded-corner document mark added inside the
 * top right.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of an artifact: a box with a dog-eared document mark at its top right.
 */
public class ArtifactViewElement extends ClassifierViewElement {

    public ArtifactViewElement(IArtifactPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        // The classifier's compartment lines are drawn first, and the mark is drawn over them.
        super.drawDecorations(g, b);
        // The mark is 13 wide and 16 tall. It starts 18 left of the right edge and 4 below the
        // top, which leaves a 5 unit margin on the right.
        double x = b.getMaxX() - 18;
        double y = b.getY() + 4;
        GeneralPath doc = new GeneralPath();
        doc.moveTo((float) x, (float) y);
        doc.lineTo((float) (x + 9), (float) y);
        // This diagonal cuts the top right corner from (x+9, y) to (x+13, y+4).
        doc.lineTo((float) (x + 13), (float) (y + 4));
        doc.lineTo((float) (x + 13), (float) (y + 16));
        doc.lineTo((float) x, (float) (y + 16));
        doc.closePath();
        g.draw(doc);
        // These two lines draw the edges of the folded flap inside the cut corner.
        g.draw(new Line2D.Double(x + 9, y, x + 9, y + 4));
        g.draw(new Line2D.Double(x + 9, y + 4, x + 13, y + 4));
    }
}
