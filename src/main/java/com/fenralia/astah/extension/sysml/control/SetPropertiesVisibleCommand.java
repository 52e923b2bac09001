/*
 * Shows or hides the properties compartment of a block presentation: the inherited toggle reads
 * the state through ContainmentUtil and writes the new state to the presentation.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

/**
 * プロパティ領域の表示・非表示を切り替えます。
 * 
 */
public class SetPropertiesVisibleCommand extends SetVisibleForBlockCommand {
	@Override
	protected boolean isBlockVisible(IBlockPresentation p) {
		return ContainmentUtil.isPropertiesVisible(p);
	}

	@Override
	protected void setBlockVisible(IBlockPresentation p, boolean isVisible) {
		p.setPropertiesVisibility(isVisible);
	}
}
