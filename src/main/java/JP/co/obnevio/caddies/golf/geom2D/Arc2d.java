package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Arc2D;

/**
 * An arc of an ellipse: bounding box, start angle and angular extent (degrees), and closure
 * (Arc2D.OPEN, CHORD or PIE).
 */
public class Arc2d extends Arc2D.Double {

    private static final long serialVersionUID = 1L;

    public Arc2d() {
        super();
    }

    public Arc2d(double x, double y, double w, double h, double start, double extent, int type) {
        super(x, y, w, h, start, extent, type);
    }

    @Override
    public Object clone() {
        return new Arc2d(x, y, width, height, start, extent, getArcType());
    }
}
