package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * A line through a list of points, with an arrow head kind at each end: the path feedback drawn
 * while a relation is created or edited, and the base of the line figures. Head kinds: 0 none,
 * 1 open arrow, 2 hollow triangle, 3 hollow diamond, 4 filled diamond, 5 filled arrow, 6 cross.
 */
public class ConnectorFeedback extends PresentationHandle {

    protected Pnt2d[] linePoints;
    protected int sourceArrow = 0;
    protected int targetArrow = 0;
    /** 0 draws heads outlined, other values filled. */
    protected int arrowStyle = 0;
    private final GeneralPath path = new GeneralPath();
    private final Rectangle2d lineBounds = new Rectangle2d();

    /** Size of an arrow head. */
    public static final double HEAD_SIZE = 10.0d;

    /** Head sizes of the source (0) and target (1) ends. */
    private final double[] endSizes = {HEAD_SIZE, HEAD_SIZE};

    public ConnectorFeedback() {
        this.closed = false;
    }

    public ConnectorFeedback(Pnt2d[] points) {
        this();
        setPoints(points);
    }

    public void setPoints(Pnt2d[] points) {
        this.linePoints = points;
        path.reset();
        if (points != null && points.length > 0 && points[0] != null) {
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                if (points[i] != null) {
                    path.lineTo(points[i].x, points[i].y);
                }
            }
        }
        boundsDirty = true;
        refresh();
    }

    @Override
    public Pnt2d[] getPoints() {
        return linePoints;
    }

    /** The box around the points. */
    public Rectangle2d getLineBounds() {
        if (!boundsDirty) {
            return lineBounds;
        }
        lineBounds.setRect(0, 0, 0, 0);
        if (linePoints != null && linePoints.length > 0 && linePoints[0] != null) {
            lineBounds.setRect(linePoints[0].x, linePoints[0].y, 0, 0);
            for (int i = 1; i < linePoints.length; i++) {
                if (linePoints[i] != null) {
                    lineBounds.add(linePoints[i]);
                }
            }
        }
        boundsDirty = false;
        return lineBounds;
    }

    @Override
    public Rectangle2d getBounds(RenderState state) {
        return getLineBounds();
    }

    // ---------------------------------------------------------------- heads

    /** Sets the head kind of an end: 0 the source (first point), 1 the target (last point). */
    public void setArrowHead(int end, int kind) {
        if (end == 0) {
            sourceArrow = kind;
        } else {
            targetArrow = kind;
        }
    }

    public void setSourceArrow(int kind) {
        sourceArrow = kind;
    }

    public void setTargetArrow(int kind) {
        targetArrow = kind;
    }

    public int getSourceArrow() {
        return sourceArrow;
    }

    public int getTargetArrow() {
        return targetArrow;
    }

    /** Sets the head size of an end: 0 the source (first point), 1 the target (last point). */
    public void setEndSize(int end, int size) {
        endSizes[end == 0 ? 0 : 1] = size;
    }

    /** 0 outlines the heads, other values fill them. */
    public void setArrowStyle(int arrowStyle) {
        this.arrowStyle = arrowStyle;
    }

    // ---------------------------------------------------------------- shapes

    @Override
    public int getShapeCount() {
        return 3;
    }

    @Override
    public Shape getShape(int index) {
        if (index == 0) {
            return path;
        }
        if (linePoints == null || linePoints.length < 2) {
            return new GeneralPath();
        }
        if (index == 1) {
            return head(linePoints[1], linePoints[0], sourceArrow, endSizes[0]);
        }
        int n = linePoints.length;
        return head(linePoints[n - 2], linePoints[n - 1], targetArrow, endSizes[1]);
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    /**
     * Draws the line and its heads; with an arrow style other than 0 the heads are also filled
     * with the line colour.
     */
    @Override
    public void draw(DrawingContext context) {
        super.draw(context);
        if (!drawn || arrowStyle == 0 || linePoints == null || linePoints.length < 2
                || getShapeCount() < 3 || !transforms.isEmpty()) {
            return;
        }
        Graphics2D g = context.getRenderer().getGraphics2D();
        Color old = g.getColor();
        g.setColor(lineColor != null ? lineColor : context.getColor(strokeIndex).getColor());
        int n = linePoints.length;
        g.fill(head(linePoints[1], linePoints[0], sourceArrow, endSizes[0]));
        g.fill(head(linePoints[n - 2], linePoints[n - 1], targetArrow, endSizes[1]));
        g.setColor(old);
    }

    /** The head of the given kind at tip, for a line coming from the point from. */
    private Shape head(Pnt2d from, Pnt2d tip, int kind, double size) {
        Path2D.Double s = new Path2D.Double();
        if (kind == 0 || from == null || tip == null) {
            return s;
        }
        double dx = tip.x - from.x;
        double dy = tip.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) {
            return s;
        }
        double ux = dx / len;
        double uy = dy / len;
        double px = -uy;
        double py = ux;
        double h = size;
        double bx = tip.x - ux * h;
        double by = tip.y - uy * h;
        switch (kind) {
        case 1:
        case 5:
            s.moveTo(bx + px * h / 2, by + py * h / 2);
            s.lineTo(tip.x, tip.y);
            s.lineTo(bx - px * h / 2, by - py * h / 2);
            if (kind == 5) {
                s.closePath();
            }
            break;
        case 2:
            s.moveTo(bx + px * h / 2, by + py * h / 2);
            s.lineTo(tip.x, tip.y);
            s.lineTo(bx - px * h / 2, by - py * h / 2);
            s.closePath();
            break;
        case 3:
        case 4:
            double mx = tip.x - ux * h;
            double my = tip.y - uy * h;
            s.moveTo(tip.x, tip.y);
            s.lineTo(mx + px * h / 3, my + py * h / 3);
            s.lineTo(tip.x - ux * 2 * h, tip.y - uy * 2 * h);
            s.lineTo(mx - px * h / 3, my - py * h / 3);
            s.closePath();
            break;
        case 6:
            double cx = tip.x - ux * h;
            double cy = tip.y - uy * h;
            s.moveTo(cx + (ux + px) * h / 3, cy + (uy + py) * h / 3);
            s.lineTo(cx - (ux + px) * h / 3, cy - (uy + py) * h / 3);
            s.moveTo(cx + (ux - px) * h / 3, cy + (uy - py) * h / 3);
            s.lineTo(cx - (ux - px) * h / 3, cy - (uy - py) * h / 3);
            break;
        default:
            break;
        }
        return s;
    }

    /** Whether the rectangle touches a segment of the line. */
    @Override
    public boolean intersects(Rectangle2d rect) {
        if (linePoints == null || linePoints.length == 0) {
            return false;
        }
        if (linePoints.length == 1) {
            return linePoints[0] != null && rect.contains(linePoints[0]);
        }
        double tolerance = Math.max(2.0d, lineWidth);
        Rectangle2d r = new Rectangle2d(rect.getX() - tolerance, rect.getY() - tolerance,
            rect.getWidth() + 2 * tolerance, rect.getHeight() + 2 * tolerance);
        for (int i = 0; i < linePoints.length - 1; i++) {
            Pnt2d a = linePoints[i];
            Pnt2d b = linePoints[i + 1];
            if (a != null && b != null && r.intersectsLine(new Line2D.Double(a, b))) {
                return true;
            }
        }
        return false;
    }

    /** The object the line leads to: the holder of the figure it ends on, or its own holder. */
    public Object getTarget() {
        return holder;
    }

    @Override
    public PresentationHandle createHandle() {
        ConnectorFeedback copy = new ConnectorFeedback();
        copy.setLineWidth(lineWidth);
        copy.setLineStyle(lineStyle);
        copy.setPoints(linePoints);
        return copy;
    }
}
