package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the binary relation name direction on the selected presentations that have it (the popup menu
 * item of the diagram editor; "true"/"false" as argument sets it, no argument toggles it).
 */
public class SetBinaryRelationNameDirectionVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IAssociationPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        if (pre instanceof IAssociationPresentation) {
            return ((IAssociationPresentation) pre).getNameDirectionVisible();
        }
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        if (pre instanceof IAssociationPresentation) {
            ((IAssociationPresentation) pre).setNameDirectionVisible(visible);
        }
    }
}
