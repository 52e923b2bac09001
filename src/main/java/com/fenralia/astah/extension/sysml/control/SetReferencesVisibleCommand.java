/*
 * Shows or hides the references compartment of a block presentation: the inherited toggle reads
 * the state through ContainmentUtil and writes the new one to the presentation.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

/**
 * 参照領域の表示・非表示を切り替えます。
 * 
 *
 */
public class SetReferencesVisibleCommand extends SetVisibleForBlockCommand {
	@Override
	protected boolean isBlockVisible(IBlockPresentation p) {
		return ContainmentUtil.isReferencesVisible(p);
	}

	@Override
	protected void setBlockVisible(IBlockPresentation p, boolean isVisible) {
		p.setReferencesVisibility(isVisible);
	}
}
