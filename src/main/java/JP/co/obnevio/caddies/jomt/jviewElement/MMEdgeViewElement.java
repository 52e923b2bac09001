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
        return points == null ? new Pnt2d[0] : points;
    }

    /**
     * @return a smooth curve through the points (a cubic from the parent side)
     */
    protected Shape createPath(Pnt2d[] points) {
        if (points.length != 2) {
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
