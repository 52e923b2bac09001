/*
 * Lets the inherited multiplicity command also edit constraint-parameter presentations, in
 * addition to every presentation the base class already accepts.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetMultiplicityCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

/**
 * SysMLの多重度設定
 */
public class SetSysmlMultiplicityCommand extends
		SetMultiplicityCommand {

	@Override
	protected boolean isEditablePresentation(IUPresentation presentation) {
		return super.isEditablePresentation(presentation)
				|| (presentation instanceof IConstraintParameterPresentation);
	}

}
