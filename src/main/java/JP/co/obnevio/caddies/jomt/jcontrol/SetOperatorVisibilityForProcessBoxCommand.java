package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the operator of data flow processes (the process box is drawn in the normal
 * notation while it is shown, as an icon otherwise) on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetOperatorVisibilityForProcessBoxCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof ISubactivityStatePresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof ISubactivityStatePresentation) {
            return ((ISubactivityStatePresentation) pre).isOperatorVisible();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof ISubactivityStatePresentation) {
            ((ISubactivityStatePresentation) pre).setNotationType(
                    visible ? IJomtPresentation.NOTATION_NORMAL : IJomtPresentation.NOTATION_ICON);
        }
    }
}
