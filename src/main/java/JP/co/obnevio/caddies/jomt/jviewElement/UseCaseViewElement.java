package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a use case: an ellipse with the name in its middle; a business use case has a slash at its left.
 */
public class UseCaseViewElement extends ClassifierViewElement {

    public UseCaseViewElement(IUseCasePresentation presentation) {
        super(presentation);
    }

    public UseCaseViewElement(IUseCasePresentation presentation, boolean business) {
        super(presentation);
        this.business = business;
    }

    /** Whether the use case is a business use case. */
    protected boolean business = false;

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        Rectangle2d r = getBounds();
        double height = nameCompartment.height;
        nameCompartment.setBounds(r.getX() + r.getWidth() * 0.1, r.getCenterY() - height / 2,
                r.getWidth() * 0.8, height);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        if (business) {
            double x = b.getX() + b.getWidth() * 0.2;
            g.draw(new Line2D.Double(x, b.getY() + b.getHeight() * 0.9, x + b.getWidth() * 0.1,
                    b.getY() + b.getHeight() * 0.1));
        }
    }
}
