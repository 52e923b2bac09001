/*
 * Presents a connector, whose label is its name label, with helpers to show or hide the line with
 * its labels and to take its middle segment.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a connector on a diagram.
 */
public class ConnectorPresentation extends AssociationPresentation implements IConnectorPresentation {

    private static final long serialVersionUID = 1L;

    public String getLabel() {
        return getNameLabel();
    }

    public void setConnectorVisibility(boolean visible) {
        setVisibility(visible);
        // Every label follows the connector's own visibility.
        for (Iterator it = getLabels().iterator(); it.hasNext();) {
            ((ILabelPresentation) it.next()).setVisibility(visible);
        }
    }

    public Pnt2d[] getMiddlePntsStartEnd() {
        Pnt2d[] pts = getOuterPoints();
        if (pts.length < 2) {
            return pts;
        }
        // Picks the middle segment: with 4 points i is 1, giving points 1 and 2; with 3 points it
        // also gives points 1 and 2. Fewer than 2 points are returned unchanged.
        int i = (pts.length - 1) / 2;
        return new Pnt2d[] {pts[i], pts[i + 1]};
    }
}
