package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a stub state: a short bar on the border of its submachine state.
 */
public class StubStateViewElement extends GenericViewElement {

    public StubStateViewElement(IStubStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        g.draw(new Line2D.Double(b.getCenterX(), b.getY(), b.getCenterX(), b.getMaxY()));
    }
}
