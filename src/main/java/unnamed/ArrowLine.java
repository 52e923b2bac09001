package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line figure through a list of points, with arrow heads: the segments and guides drawn by the
 * editor modes and the separator lines of presentations.
 */
public class ArrowLine extends ConnectorFeedback {

    public ArrowLine() {
        super();
    }

    public ArrowLine(Pnt2d[] points) {
        super(points);
    }

    @Override
    public PresentationHandle createHandle() {
        ArrowLine copy = new ArrowLine(linePoints);
        copy.setLineWidth(lineWidth);
        copy.setLineStyle(lineStyle);
        return copy;
    }
}
