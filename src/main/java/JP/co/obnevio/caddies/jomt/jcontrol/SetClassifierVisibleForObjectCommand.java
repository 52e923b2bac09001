package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the classifier for object on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetClassifierVisibleForObjectCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IObjectClassPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof IObjectClassPresentation) {
            return ((IObjectClassPresentation) pre).getInstanceTypeVisibility();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof IObjectClassPresentation) {
            ((IObjectClassPresentation) pre).setInstanceTypeVisibility(visible);
        }
    }
}
