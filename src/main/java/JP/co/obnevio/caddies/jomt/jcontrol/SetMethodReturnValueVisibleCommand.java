/*
 * Toggles whether a method's return value is shown, through the SetVisibleCommand hooks. Only
 * ReturnValuePresentation entries are applicable, and the current state is read from and written
 * to their return-value visibility flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnValuePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetMethodReturnValueVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation p) {
        return ((ReturnValuePresentation) p).getReturnValueVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation p, boolean visible) {
        ((ReturnValuePresentation) p).setReturnValueVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation p) {
        return p instanceof ReturnValuePresentation;
    }

}
