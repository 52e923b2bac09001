/*
 * Shows or hides the constraints compartment of a block presentation, reading the current state
 * through ContainmentUtil and writing it through the presentation itself.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

public class SetConstraintsVisibleCommand extends SetVisibleForBlockCommand {
    @Override
    protected boolean isBlockVisible(IBlockPresentation iblockpresentation) {
        return ContainmentUtil.isConstraintsVisible(iblockpresentation);
    }

    @Override
    protected void setBlockVisible(IBlockPresentation iblockpresentation, boolean flag) {
        iblockpresentation.setConstraintsVisibility(flag);
    }
}
