/*
 * Makes the inherited name command treat constraint parameters as link-like elements, besides
 * those the base class already recognizes.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetNameCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SetSysmlNameCommand extends SetNameCommand {

	@Override
	protected boolean isLinkLikeElement(UElement referrer) {
		return super.isLinkLikeElement(referrer) || 
		 (SysMLUtil.isConstraintParameter(referrer));
	}
}
