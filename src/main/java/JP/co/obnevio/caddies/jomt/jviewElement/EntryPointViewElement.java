package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of an entry point: a small circle on the border of its state, named beside it.
 */
public class EntryPointViewElement extends GenericViewElement {

    public EntryPointViewElement(IEntryPointPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        double d = Math.min(b.getWidth(), b.getHeight());
        return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (nameLabel != null) {
            Rectangle2d r = getBounds();
            nameLabel.setBounds(r.getMaxX() + 2, r.getY(), Math.max(nameLabel.width, 60.0), nameLabel.height);
            nameLabel.setAlignment(0);
        }
    }
}
