/*
 * Excludes constraint parameter presentations from partial layout by reporting them as not
 * layoutable; every other presentation gets the base command's answer.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.PartialLayoutCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

public class SysMLPartialLayoutCommand extends PartialLayoutCommand {
	@Override
	protected boolean isLayoutable(IUPresentation pre) {
		if (pre instanceof IConstraintParameterPresentation) {
			return false;
		}
		return super.isLayoutable(pre);
	}
}
