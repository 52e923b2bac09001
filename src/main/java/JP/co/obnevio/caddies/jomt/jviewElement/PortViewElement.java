package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

import java.awt.Color;

/**
 * View element of a port: a small box on the border of its owner, with its name beside it.
 */
public class PortViewElement extends GenericViewElement {

    public PortViewElement(IPortPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (nameLabel != null) {
            Rectangle2d r = getBounds();
            nameLabel.setBounds(r.getMaxX() + 2, r.getMaxY(), Math.max(nameLabel.width, 60.0), nameLabel.height);
            nameLabel.setAlignment(0);
        }
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }
}
