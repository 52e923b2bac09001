package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line figure drawn at an offset from the lines it stands for: the resize guides of swimlanes.
 */
public class OffsetElement extends ArrowLine {

    public OffsetElement() {
        super();
    }

    public OffsetElement(Pnt2d[] points) {
        super(points);
    }
}
