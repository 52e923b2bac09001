/*
 * Supplies the SetVisibleCommand hooks for showing operation stereotypes. Only
 * OperationStereotypePresentation instances apply, and for them the stereotype visibility flag is
 * read and written.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetOperationStereotypeVisibilityCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation presentation) {
        // The cast holds for presentations that isApplicable accepts.
        return ((OperationStereotypePresentation) presentation).getOperationStereotypeVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation presentation, boolean visible) {
        ((OperationStereotypePresentation) presentation).setOperationStereotypeVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation presentation) {
        return presentation instanceof OperationStereotypePresentation;
    }


}
