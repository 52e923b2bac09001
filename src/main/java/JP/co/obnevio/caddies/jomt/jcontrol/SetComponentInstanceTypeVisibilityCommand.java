package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the component instance type on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetComponentInstanceTypeVisibilityCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IComponentInstancePresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof IComponentInstancePresentation) {
            return ((IComponentInstancePresentation) pre).getInstanceTypeVisibility();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof IComponentInstancePresentation) {
            ((IComponentInstancePresentation) pre).setInstanceTypeVisibility(visible);
        }
    }
}
