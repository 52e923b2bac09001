package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the id for dfd on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetIdVisibilityForDFDCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IObjectFlowStatePresentation || pre instanceof ISubactivityStatePresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof ISubactivityStatePresentation) {
            return ((ISubactivityStatePresentation) pre).getIdVisibility();
        } else if (pre instanceof IObjectFlowStatePresentation) {
            return ((IObjectFlowStatePresentation) pre).getIdVisibility();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof ISubactivityStatePresentation) {
            ((ISubactivityStatePresentation) pre).setIdVisibility(visible);
        } else if (pre instanceof IObjectFlowStatePresentation) {
            ((IObjectFlowStatePresentation) pre).setIdVisibility(visible);
        }
    }
}
