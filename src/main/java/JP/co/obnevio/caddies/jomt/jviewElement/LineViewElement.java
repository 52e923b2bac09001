package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;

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
 * View element of a free line: the straight line from its start to its end.
 */
public class LineViewElement extends DefaultStyles {

    public LineViewElement(ILinePresentation presentation) {
        super(presentation);
        this.line = presentation;
    }

    /** The presentation this element draws. */
    protected ILinePresentation line;

    /** The drawn line. */
    protected PathFigure pathFigure;

    /**
     * @return the points of the line: its start and its end
     */
    protected Pnt2d[] getLinePoints() {
        return new Pnt2d[] {line.getStartLocation(), line.getEndLocation()};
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
            boolean selected = LineViewElement.this.isSelected() || isSelected();
            g.setColor(selected ? Color.BLUE : Color.BLACK);
            g.setStroke(new BasicStroke(selected ? 2.0f : 1.0f));
            g.draw(createPath(points));
            g.setColor(oldColor);
            g.setStroke(oldStroke);
            drawn = true;
        }

        @Override
        public boolean contains(double x, double y) {
            return LineViewElement.this.contains(x, y);
        }

        @Override
        public boolean intersects(Rectangle2d rect) {
            return LineViewElement.this.intersects(rect);
        }
    }

    /**
     * @return the path through the points: straight segments
     */
    protected Shape createPath(Pnt2d[] points) {
        GeneralPath path = new GeneralPath();
        path.moveTo((float) points[0].x, (float) points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo((float) points[i].x, (float) points[i].y);
        }
        return path;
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
