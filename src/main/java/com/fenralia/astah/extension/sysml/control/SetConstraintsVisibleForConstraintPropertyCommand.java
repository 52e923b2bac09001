/*
 * Toggles the constraints shown in a constraint property presentation. isApplicable limits the
 * command to IConstraintPropertyPresentation, which is the type applyVisible casts to.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;

public class SetConstraintsVisibleForConstraintPropertyCommand extends SetVisibleCommand {
    @Override
    protected boolean isApplicable(IUPresentation iupresentation) {
        return iupresentation instanceof IConstraintPropertyPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation iupresentation) {
        return ContainmentUtil.isConstraintsVisible(iupresentation);
    }

    @Override
    protected void applyVisible(IUPresentation iupresentation, boolean flag) {
        // The visibility is written before resize runs, so the presentation is resized for the new
        // setting.
        ContainmentUtil.setConstraintsVisibility(iupresentation, flag);
        ((IConstraintPropertyPresentation)iupresentation).resize();
    }
}
