package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the attribute init value on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetAttributeInitValueVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IClassifierPresentation || pre instanceof IEREntityPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof IEREntityPresentation) {
            return ((IEREntityPresentation) pre).getAttributeInitValueVisibility();
        } else if (pre instanceof IClassifierPresentation) {
            return ((IClassifierPresentation) pre).getAttributeInitValueVisibility();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof IEREntityPresentation) {
            ((IEREntityPresentation) pre).setAttributeInitValueVisibility(visible);
        } else if (pre instanceof IClassifierPresentation) {
            ((IClassifierPresentation) pre).setAttributeInitValueVisibility(visible);
        }
    }
}
