/*
 * Callback that receives one Pnt2d point at a time.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface PointHandler {
    public void handlePoint(Pnt2d p);
}
