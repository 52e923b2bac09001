package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import unnamed.BaseFigure;
import unnamed.DrawingContext;
import unnamed.ElementHandle;
import unnamed.ElementView;

/**
 * Base of the view elements drawn as one path through points (free lines, mind map branches):
 * the path figure, hit tests and bounds over the points of {@link #getLinePoints()}.
 */
public abstract class AbstractPathViewElement extends DefaultStyles {

    public AbstractPathViewElement(IUPresentation presentation) {
        super(presentation);
    }

    /** The drawn path. */
    protected PathFigure pathFigure;

    /**
     * @return the points of the path
     */
    protected abstract Pnt2d[] getLinePoints();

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

    /** The width of the path: the presentation's "line.width" (1 when it has none). */
    protected float getLineWidth() {
        String width = getPresentation() == null ? null : getPresentation().getStyleMapFromKey("line.width");
        try {
            return width == null ? 1.0f : Float.parseFloat(width.trim());
        } catch (NumberFormatException e) {
            return 1.0f;
        }
    }

    /**
     * The drawn path of the element; it is drawn thicker while selected.
     */
    protected class PathFigure extends BaseFigure implements ElementHandle {

        {
            // 1: found by the modes' element picks, 8: a relation path the relation mode edits;
            // selection adds no knob figures
            setFlags(0x1 | 0x8);
            setSelectionFlags(0);
        }

        /** One shape, so that the modes' picks hit the line. */
        @Override
        public int getShapeCount() {
            return 1;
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
            boolean selected = (AbstractPathViewElement.this.isSelected() || isSelected()) && !context.printing;
            g.setColor(selected ? Color.BLUE : Color.BLACK);
            g.setStroke(new BasicStroke(getLineWidth() + (selected ? 1.0f : 0.0f)));
            g.draw(createPath(points));
            g.setColor(oldColor);
            g.setStroke(oldStroke);
            drawn = true;
        }

        @Override
        public boolean contains(double x, double y) {
            return AbstractPathViewElement.this.contains(x, y);
        }

        @Override
        public boolean intersects(Rectangle2d rect) {
            return AbstractPathViewElement.this.intersects(rect);
        }
    }

    @Override
    public boolean contains(double x, double y) {
        return pathContains(getLinePoints(), x, y);
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        return pathIntersects(getLinePoints(), rect);
    }

    @Override
    public Rectangle2d getElementBounds() {
        return pathBounds(getLinePoints());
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

    /**
     * @return true when the point lies within a few units of the path through the points
     */
    static boolean pathContains(Pnt2d[] points, double x, double y) {
        for (int i = 0; i < points.length - 1; i++) {
            if (Line2D.ptSegDist(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, x, y) <= 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the path through the points crosses the rectangle
     */
    static boolean pathIntersects(Pnt2d[] points, Rectangle2d rect) {
        for (int i = 0; i < points.length - 1; i++) {
            if (rect.intersectsLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the bounds of the points, null when there are none
     */
    static Rectangle2d pathBounds(Pnt2d[] points) {
        if (points.length == 0) {
            return null;
        }
        Rectangle2d r = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        for (int i = 1; i < points.length; i++) {
            r.add(points[i]);
        }
        return r;
    }
}
