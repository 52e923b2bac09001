/*
 * Toggles the values display of block presentations for the generic visibility command, reading it
 * with ContainmentUtil.isValuesVisible and writing it with setValuesVisibility.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

public class SetValuesVisibleCommand extends SetVisibleForBlockCommand {

	@Override
	protected boolean isBlockVisible(IBlockPresentation presentation) {
		return ContainmentUtil.isValuesVisible(presentation);
	}

	@Override
	protected void setBlockVisible(IBlockPresentation presentation, boolean visible) {
		presentation.setValuesVisibility(visible);
	}

}
