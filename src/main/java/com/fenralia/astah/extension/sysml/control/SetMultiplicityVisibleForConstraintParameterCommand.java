/*
 * Toggles the multiplicity label of constraint parameter presentations. isApplicable admits only
 * IConstraintParameterPresentation, and both other methods cast to that type, so they need a
 * presentation that passes that test.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

public class SetMultiplicityVisibleForConstraintParameterCommand extends SetVisibleCommand {
    @Override
    protected boolean isApplicable(IUPresentation iupresentation) {
        return iupresentation instanceof IConstraintParameterPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation iupresentation) {
        return ((IConstraintParameterPresentation)iupresentation).getMultiplicityVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation iupresentation, boolean flag) {
        ((IConstraintParameterPresentation)iupresentation).setMultiplicityVisibility(flag);
    }
}
