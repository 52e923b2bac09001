package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

import unnamed.ModeAction;

/**
 * The action buttons shown beside a block (such as the one that starts a composition to a new
 * part): whether they are hidden and where they go.
 */
public class CompositeActionUtil {

    /** Gap between the block and its action buttons. */
    private static final double GAP = 4;

    private CompositeActionUtil() {
    }

    /** Actions are hidden on read-only diagrams and for read-only elements. */
    public static boolean isActionHidden(IClassifierPresentation presentation) {
        if (presentation == null) {
            return true;
        }
        UDiagram diagram = presentation.getDiagram();
        return (diagram != null && diagram.isReadOnly())
                || (presentation.getModel() != null && presentation.getModel().isReadOnly());
    }

    /**
     * The location of the action button beside the block, at its vertical middle: on its right
     * side, or on its left side with left true. Null without a block or action.
     */
    public static Pnt2d getActionLocation(IBlockPresentation block, ModeAction action, boolean left) {
        if (block == null || action == null) {
            return null;
        }
        Rectangle2d r = block.getBoundsRect();
        if (r == null) {
            return null;
        }
        double y = r.y + r.height / 2;
        double x = left ? r.x - GAP - action.getButtonWidth() : r.x + r.width + GAP;
        return new Pnt2d(x, y);
    }
}
