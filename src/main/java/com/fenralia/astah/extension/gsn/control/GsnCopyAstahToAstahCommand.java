/*
 * Narrows the "same kind" test used when copying between projects: two GSN node models match only
 * when GsnProfile.isSameGsnNodeModel agrees.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CopyAstahToAstahCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

public class GsnCopyAstahToAstahCommand extends CopyAstahToAstahCommand {

	@Override
	protected boolean isSameKind(UModelElement clipboardElement,
			UModelElement targetProjectElement) {
		// Both elements must be GSN nodes; if only one is, the parent's general test decides.
		if(GsnProfile.isGsnNodeModel(clipboardElement)
				&& GsnProfile.isGsnNodeModel(targetProjectElement)) {
			return GsnProfile.isSameGsnNodeModel(clipboardElement, targetProjectElement);
		} else {
			return super.isSameKind(clipboardElement, targetProjectElement);
		}
	}

}
