package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * View element of a combined fragment: a frame with the operator in its tab and the guard of the first operand under it,
 * and a dashed line above each further operand.
 */
public class CombinedFragmentViewElement extends FrameViewElement {

    public CombinedFragmentViewElement(ICombinedFragmentPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    /**
     * A combined fragment is filled only with a fill colour set on it: by default the lifelines
     * and messages it groups show through it.
     */
    @Override
    protected boolean isFilled() {
        return presentation.getStyleMapFromKey(ContainmentUtil.FILL_COLOR) != null;
    }

    @Override
    protected String getTabText() {
        if (!(getModelElement() instanceof UCombinedFragment)) {
            return "";
        }
        // the operator ("alt", "loop"...), then the name of the fragment when it has one
        UCombinedFragment fragment = (UCombinedFragment) getModelElement();
        String operator = fragment.getOperator() == null ? "" : fragment.getOperator().toString();
        String name = fragment.getNameString() == null ? "" : fragment.getNameString();
        return name.length() == 0 ? operator : (operator + " " + name).trim();
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + TAB_HEIGHT + 2;
    }

    /**
     * A combined fragment is hit on its frame, its tab and the separators of its operands only,
     * so that the lifelines, activations and messages inside it are picked and drawn from.
     */
    @Override
    public boolean intersects(Rectangle2d rect) {
        if (hitsBorderOrTab(rect)) {
            return true;
        }
        Rectangle2d r = getPresentationBounds();
        List offsets = ((ICombinedFragmentPresentation) presentation).getOperandOffsets();
        for (int i = 1; i < offsets.size(); i++) {
            double y = r.getY() + ((Double) offsets.get(i)).doubleValue();
            if (rect.intersects(r.getX(), y - BORDER_HIT, r.getWidth(), 2 * BORDER_HIT)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(double x, double y) {
        return intersects(new Rectangle2d(x, y, 1.0, 1.0));
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        super.drawDecorations(g, b);
        List offsets = ((ICombinedFragmentPresentation) presentation).getOperandOffsets();
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {5.0f, 3.0f}, 0.0f));
        for (int i = 1; i < offsets.size(); i++) {
            double y = b.getY() + ((Double) offsets.get(i)).doubleValue();
            g.draw(new Line2D.Double(b.getX(), y, b.getMaxX(), y));
        }
        g.setStroke(old);
    }
}
