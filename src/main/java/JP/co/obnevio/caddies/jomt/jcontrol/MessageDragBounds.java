package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * The vertical range in which a dragged message may be put: not above the heads of the lifelines
 * the moving messages connect (with a small gap); downwards the lifelines grow, so there is no
 * lower limit.
 */
public class MessageDragBounds {

    /** The gap kept below a lifeline's head. */
    private static final double HEAD_GAP = 10.0;

    private double minY = -Double.MAX_VALUE;

    private final double maxY = Double.MAX_VALUE;

    public MessageDragBounds(IMessagePresentation message, List movingPresentations) {
        include(message);
        for (int i = 0; movingPresentations != null && i < movingPresentations.size(); i++) {
            if (movingPresentations.get(i) instanceof IMessagePresentation) {
                include((IMessagePresentation) movingPresentations.get(i));
            }
        }
    }

    private void include(IMessagePresentation message) {
        if (message == null) {
            return;
        }
        includeEnd(message.getSourcePresentation());
        includeEnd(message.getTargetPresentation());
    }

    private void includeEnd(IUPresentation end) {
        IRectPresentation lifeline = null;
        if (end instanceof IActivationPresentation) {
            ILabelPresentation father = ((IActivationPresentation) end).getFather();
            lifeline = father;
        } else if (end instanceof IRectPresentation) {
            lifeline = (IRectPresentation) end;
        }
        if (lifeline != null) {
            minY = Math.max(minY, lifeline.getMaxY() + HEAD_GAP);
        }
    }

    /** The highest y the message may be moved to. */
    public double getMinY() {
        return minY;
    }

    /** The lowest y the message may be moved to. */
    public double getMaxY() {
        return maxY;
    }
}
