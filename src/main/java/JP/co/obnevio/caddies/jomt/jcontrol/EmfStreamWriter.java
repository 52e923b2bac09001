/*
 * Produces clipboard EMF data for a set of presentations. The UPresentation ones are measured
 * through DiagramImageUtil, and their box is widened by the margin to whole pixels. The current
 * diagram view's canvas then paints that area into an EmfGraphics2D of the same size, whose bytes
 * are returned as a stream.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.CoordinateConverter;
import unnamed.EmfGraphics2D;
import unnamed.GraphicsCanvas;

/**
 * Draws the area of the current diagram editor that holds the given presentations as EMF
 * (enhanced metafile) data, for the clipboard.
 */
public class EmfStreamWriter {

    /** The EMF data of the area around the presentations; empty data without an editor. */
    public InputStream createStream(IUPresentation[] presentations) {
        DiagramView view = AppContext.application == null ? null
                : AppContext.application.getCurrentDiagramView();
        // Both early exits return an empty stream, so the result is never null.
        if (view == null || presentations == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        // DiagramImageUtil takes only UPresentation elements, so other kinds are dropped here.
        List list = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof UPresentation) {
                list.add(presentations[i]);
            }
        }
        // Example: presentations spanning x 12.5 to 80.2 give an area from floor(2.5) = 2 to
        // ceil(90.2) = 91, so the image is 89 pixels wide.
        Rectangle2D area = DiagramImageUtil.toImageBounds(
                DiagramImageUtil.getBounds((UPresentation[]) list.toArray(new UPresentation[list.size()])));
        Rectangle frame = new Rectangle(0, 0, DiagramImageUtil.getWidth(area),
                DiagramImageUtil.getHeight(area));
        String fontList = AppContext.ConfigSettings.getString("emf.font.sequence");
        EmfGraphics2D g = new EmfGraphics2D(frame, fontList);
        // Scale 1.0 with the area's corner as origin, matching the frame's size.
        CoordinateConverter converter = new CoordinateConverter(1.0, area.getX(), area.getY());
        view.getCanvas().paintTo(new GraphicsCanvas(g), converter,
                new Rectangle2d(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
        g.dispose();
        return new ByteArrayInputStream(g.getOutputStream().toByteArray());
    }
}
