/*
 * Toggles whether a method's return type is shown, through the SetVisibleCommand hooks. Only
 * ReturnTypePresentation entries are applicable, and the current state is read from and written to
 * their return-type visibility flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnTypePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetMethodReturnTypeVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation p) {
        return ((ReturnTypePresentation) p).getReturnTypeVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation p, boolean visible) {
        ((ReturnTypePresentation) p).setReturnTypeVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation p) {
        return p instanceof ReturnTypePresentation;
    }

}
