/*
 * Reports no target element to the stereotype-from-project command.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateStereotypeFromPrjCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class GsnCreateStereotypeFromPrjCommand extends CreateStereotypeFromPrjCommand {

	@Override
	protected UModelElement getTargetElement() {
		return null;
	}

}
