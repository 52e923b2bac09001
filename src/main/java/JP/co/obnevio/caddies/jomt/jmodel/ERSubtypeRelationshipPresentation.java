package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a ER subtype relationship on a diagram.
 */
public class ERSubtypeRelationshipPresentation extends GeneralizationPresentation implements IERSubtypeRelationshipPresentation {

    private static final long serialVersionUID = 1L;

    /** Size of the subtype symbol. */
    public static final double SYMBOL_SIZE = 16.0;

    /** The box of the subtype symbol, through which the line passes (a label owned by this relation). */
    protected ILabelPresentation rect = null;

    /** The box of the subtype symbol (made centred on the middle of the line when first asked for). */
    public ILabelPresentation getRect() {
        if (rect == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            Pnt2d m = getMiddlePnt();
            label.setLocation(new Pnt2d(m.x - SYMBOL_SIZE / 2.0, m.y - SYMBOL_SIZE / 2.0));
            label.setSize(SYMBOL_SIZE, SYMBOL_SIZE);
            rect = label;
        }
        return rect;
    }

    /** Centres the box of the symbol on the middle of the line and lets the line pass through it. */
    public void setRectForErSubType() {
        Pnt2d m = getMiddlePnt();
        getRect().setLocation(new Pnt2d(m.x - SYMBOL_SIZE / 2.0, m.y - SYMBOL_SIZE / 2.0));
        updatePointsForRect();
    }

    public void updateRectLoc(Pnt2d location) {
        getRect().setLocation(location);
        updatePointsForRect();
    }

    public void updatePointsForRect() {
        Rectangle2d r = getRect().getRect();
        Rectangle2d s = getSourceRect();
        Rectangle2d t = getTargetRect();
        if (s == null || t == null) {
            return;
        }
        Pnt2d center = new Pnt2d(r.getCenterX(), r.getCenterY());
        // the ends follow the source and the target; the box centre is the one bend point
        setPoints(new Pnt2d[] {center});
    }
}
