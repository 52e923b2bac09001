/*
 * Toggles whether a method's return value variable is shown, through the SetVisibleCommand hooks.
 * Only ReturnValueVariablePresentation entries are applicable, and the current state is read from
 * and written to their return-value-variable visibility flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnValueVariablePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetMethodReturnValueVariableVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation p) {
        return ((ReturnValueVariablePresentation) p).getReturnValueVariableVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation p, boolean visible) {
        ((ReturnValueVariablePresentation) p).setReturnValueVariableVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation p) {
        return p instanceof ReturnValueVariablePresentation;
    }

}
