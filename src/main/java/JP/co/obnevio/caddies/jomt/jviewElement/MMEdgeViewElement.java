package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.awt.Shape;

/**
 * View element of the branch between a mind map topic and its parent topic: a smooth curve through the points of the edge; it is hidden while a parent topic is folded.
 */
public class MMEdgeViewElement extends AbstractPathViewElement {

    public MMEdgeViewElement(IMMEdgePresentation presentation) {
        super(presentation);
        this.presentation = presentation;
        // The diagram view element does not initialize an edge: it builds itself.
        refreshPresentation();
    }

    /** The presentation this element draws. */
    protected IMMEdgePresentation presentation;

    /**
     * @return the points of the branch
     */
    protected Pnt2d[] getLinePoints() {
        Pnt2d[] points = presentation.getAllPoints();
        if (points != null && points.length >= 2) {
            return points;
        }
        // The commands that make topics give the edge no points: the branch runs from the side
        // of the parent topic to the facing side of the child topic whose edge this is.
        IMMTopicPresentation parent = presentation.getParentTopic();
        IMMTopicPresentation child = findChild(parent);
        if (child == null) {
            return new Pnt2d[0];
        }
        Pnt2d pl = parent.getLocation();
        Pnt2d cl = child.getLocation();
        boolean left = cl.x + child.getWidth() / 2 < pl.x + parent.getWidth() / 2;
        return new Pnt2d[] {
            new Pnt2d(left ? pl.x : pl.x + parent.getWidth(), pl.y + parent.getHeight() / 2),
            new Pnt2d(left ? cl.x + child.getWidth() : cl.x, cl.y + child.getHeight() / 2)};
    }

    /**
     * @return the child topic of the parent whose branch this is, or null
     */
    private IMMTopicPresentation findChild(IMMTopicPresentation parent) {
        if (parent == null || parent.getChildren() == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildren().size(); i++) {
            Object child = parent.getChildren().get(i);
            if (child instanceof IMMTopicPresentation && ((IMMTopicPresentation) child).getEdge() == presentation) {
                return (IMMTopicPresentation) child;
            }
        }
        return null;
    }

    /**
     * @return a smooth curve through the points (a cubic from the parent side), straight lines
     *         for the linear edge styles
     */
    protected Shape createPath(Pnt2d[] points) {
        String shape = presentation.getStyleMapFromKey("shape");
        if (points.length != 2 || "linear".equals(shape) || "sharpLinear".equals(shape)) {
            return super.createPath(points);
        }
        double mx = (points[0].x + points[1].x) / 2;
        return new java.awt.geom.CubicCurve2D.Double(points[0].x, points[0].y, mx, points[0].y,
                mx, points[1].y, points[1].x, points[1].y);
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        super.update(o, arg);
        IMMTopicPresentation parent = presentation.getParentTopic();
        setVisible(presentation.isVisibility() && (parent == null || !parent.isAllParentFolded()));
    }
}
