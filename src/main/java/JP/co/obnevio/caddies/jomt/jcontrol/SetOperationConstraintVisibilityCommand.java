/*
 * Supplies the SetVisibleCommand hooks for showing operation constraints. Only
 * OperationConstraintPresentation instances apply, and for them the constraint visibility flag is
 * read and written.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetOperationConstraintVisibilityCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation presentation) {
        // The cast holds for presentations that isApplicable accepts.
        return ((OperationConstraintPresentation) presentation).getOperationConstraintVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation presentation, boolean visible) {
        ((OperationConstraintPresentation) presentation).setOperationConstraintVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation presentation) {
        return presentation instanceof OperationConstraintPresentation;
    }


}
