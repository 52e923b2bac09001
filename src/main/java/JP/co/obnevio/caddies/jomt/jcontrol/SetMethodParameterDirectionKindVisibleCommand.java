/*
 * Toggles whether a parameter's direction kind is shown, through the SetVisibleCommand hooks. Only
 * ParameterPresentation entries are applicable, and the current state is read from and written to
 * their direction-kind visibility flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetMethodParameterDirectionKindVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation p) {
        return ((ParameterPresentation) p).getParameterDirectionKindVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation p, boolean visible) {
        ((ParameterPresentation) p).setParameterDirectionKindVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation p) {
        return p instanceof ParameterPresentation;
    }

}
