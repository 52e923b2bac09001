/*
 * Makes no classifier editable, so this method-creation command accepts none of them.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public class GsnCreateMethodCommand extends CreateMethodCommand {

	@Override
	protected boolean isEditableClassifier(UClassifier uClassifier) {
		return false;
	}

}
