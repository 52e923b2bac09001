package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the name for object on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetNameVisibleForObjectCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IClassifierRolePresentation || pre instanceof IObjectPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof IObjectPresentation) {
            return ((IObjectPresentation) pre).getNameVisibility();
        } else if (pre instanceof IClassifierRolePresentation) {
            return ((IClassifierRolePresentation) pre).getNameVisibility();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof IObjectPresentation) {
            ((IObjectPresentation) pre).setNameVisibility(visible);
        } else if (pre instanceof IClassifierRolePresentation) {
            ((IClassifierRolePresentation) pre).setNameVisibility(visible);
        }
    }
}
