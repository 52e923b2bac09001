/*
 * Toggles whether a parameter is shown, through the SetVisibleCommand hooks. Only
 * ParameterPresentation entries are applicable, and the current state is read from and written to
 * their parameter visibility flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetMethodParameterVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isCurrentlyVisible(IUPresentation p) {
        return ((ParameterPresentation) p).getParameterVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation p, boolean visible) {
        ((ParameterPresentation) p).setParameterVisibility(visible);
    }

    @Override
    protected boolean isApplicable(IUPresentation p) {
        return p instanceof ParameterPresentation;
    }

}
