package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the action on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetActionVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof ICompositeStatePresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof ICompositeStatePresentation) {
            return ((ICompositeStatePresentation) pre).getAllActionVisibility();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof ICompositeStatePresentation) {
            ((ICompositeStatePresentation) pre).setAllActionVisibility(visible);
        }
    }
}
