package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import unnamed.DrawingContext;
import unnamed.ElementHandle;
import unnamed.ElementView;

/**
 * View element of the branch between a mind map topic and its parent topic: a smooth curve through the points of the edge; it is hidden while a parent topic is folded.
 */
public class MMEdgeViewElement extends DefaultStyles {

    public MMEdgeViewElement(IMMEdgePresentation presentation) {
        super(presentation);
        this.presentation = presentation;
        // The diagram view element does not initialize an edge: it builds itself.
        refreshPresentation();
    }

    /** The presentation this element draws. */
    protected IMMEdgePresentation presentation;

    /** The drawn branch. */
    protected PathFigure pathFigure;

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
            GeneralPath path = new GeneralPath();
            path.moveTo((float) points[0].x, (float) points[0].y);
            for (int i = 1; i < points.length; i++) {
                path.lineTo((float) points[i].x, (float) points[i].y);
            }
            return path;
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

    /**
     * The drawn path of the element; it is drawn thicker while selected.
     */
    protected class PathFigure extends ElementView implements ElementHandle {

        {
            // 1: found by the modes' element picks, 8: a relation path the relation mode edits
            setFlags(0x1 | 0x8);
        }

        @Override
        public void draw(DrawingContext context) {
            drawn = false;
            Pnt2d[] points = getLinePoints();
            if (!visible || !drawable || points.length < 2) {
                return;
            }
            Graphics2D g = context.getRenderer().getGraphics2D();
            Color oldColor = g.getColor();
            Stroke oldStroke = g.getStroke();
            boolean selected = MMEdgeViewElement.this.isSelected() || isSelected();
            g.setColor(selected ? Color.BLUE : Color.BLACK);
            g.setStroke(new BasicStroke(selected ? 2.0f : 1.0f));
            g.draw(createPath(points));
            g.setColor(oldColor);
            g.setStroke(oldStroke);
            drawn = true;
        }

        @Override
        public boolean contains(double x, double y) {
            return MMEdgeViewElement.this.contains(x, y);
        }

        @Override
        public boolean intersects(Rectangle2d rect) {
            return MMEdgeViewElement.this.intersects(rect);
        }
    }

    @Override
    public boolean contains(double x, double y) {
        Pnt2d[] points = getLinePoints();
        for (int i = 0; i < points.length - 1; i++) {
            if (Line2D.ptSegDist(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, x, y) <= 4) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        Pnt2d[] points = getLinePoints();
        for (int i = 0; i < points.length - 1; i++) {
            if (rect.intersectsLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Rectangle2d getElementBounds() {
        Pnt2d[] points = getLinePoints();
        if (points.length == 0) {
            return null;
        }
        Rectangle2d r = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        for (int i = 1; i < points.length; i++) {
            r.add(points[i]);
        }
        return r;
    }

    /**
     * Creates the path figure when it does not exist yet and keeps it behind the labels.
     */
    @Override
    public void refreshPresentation() {
        if (pathFigure == null) {
            pathFigure = new PathFigure();
            pathFigure.setHolder(getHolder());
            addFigure(pathFigure);
            addHandle(pathFigure);
        }
        pathFigure.setDepth(getDepth() - 1);
        super.refreshPresentation();
    }
}
