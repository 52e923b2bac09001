/*
 * Toggles type display on constraint-property presentations, reading and writing the visibility
 * through ContainmentUtil instead of a flag on the presentation.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;

public class SetTypeVisibleForConstraintPropertyCommand extends
		SetVisibleCommand {

	@Override
	protected boolean isApplicable(IUPresentation presentation) {
		return presentation instanceof IConstraintPropertyPresentation;
	};

	@Override
	protected boolean isCurrentlyVisible(IUPresentation presentation) {
		return ContainmentUtil.isTypeVisible(presentation);
	}

	@Override
	protected void applyVisible(IUPresentation presentation,
			boolean isCurrentlyVisible) {
		ContainmentUtil.setTypeVisible(presentation, isCurrentlyVisible);
		IConstraintPropertyPresentation p = (IConstraintPropertyPresentation) presentation;
		// The presentation is resized after the change so its bounds follow the shown or hidden
		// type text.
		p.resize();
	}
	
}
