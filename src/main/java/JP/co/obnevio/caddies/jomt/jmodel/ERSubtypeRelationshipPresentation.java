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

    protected Rectangle2d rect = null;

    public Rectangle2d getRect() {
        if (rect == null) {
            return new Rectangle2d(getMiddlePnt().x - SYMBOL_SIZE / 2.0, getMiddlePnt().y - SYMBOL_SIZE / 2.0, SYMBOL_SIZE, SYMBOL_SIZE);
        }
        return new Rectangle2d(rect);
    }

    public void setRectForErSubType() {
        Pnt2d m = getMiddlePnt();
        modify();
        rect = new Rectangle2d(m.x - SYMBOL_SIZE / 2.0, m.y - SYMBOL_SIZE / 2.0, SYMBOL_SIZE, SYMBOL_SIZE);
        updatePointsForRect();
    }

    public void updateRectLoc(Pnt2d location) {
        Rectangle2d r = getRect();
        modify();
        rect = new Rectangle2d(location.x, location.y, r.width, r.height);
        updatePointsForRect();
    }

    public void updatePointsForRect() {
        Rectangle2d r = getRect();
        Rectangle2d s = getSourceRect();
        Rectangle2d t = getTargetRect();
        if (s == null || t == null) {
            return;
        }
        Pnt2d center = new Pnt2d(r.getCenterX(), r.getCenterY());
        setPoints(new Pnt2d[] {pointIn(s, sourceEndX, sourceEndY), center, pointIn(t, targetEndX, targetEndY)});
    }
}
