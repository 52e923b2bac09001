package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The arrow figure drawn while a connection or selection is made.
 */
public class ConnectorArrow extends ArrowLine {

    public ConnectorArrow() {
        super();
    }

    public ConnectorArrow(Pnt2d[] points) {
        super(points);
    }
}
