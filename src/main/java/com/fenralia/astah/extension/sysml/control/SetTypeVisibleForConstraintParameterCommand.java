/*
 * Toggles type display on constraint-parameter presentations. Only those presentations qualify,
 * the current state comes from their type-visibility flag, and applying a state writes that flag
 * directly.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

public class SetTypeVisibleForConstraintParameterCommand extends
	SetVisibleCommand {

	@Override
	protected boolean isApplicable(IUPresentation presentation) {
		return presentation instanceof IConstraintParameterPresentation;
	};

	@Override
	protected boolean isCurrentlyVisible(IUPresentation presentation) {
		IConstraintParameterPresentation vp =
			(IConstraintParameterPresentation) presentation;
		return vp.getTypeVisibility();
	}

	@Override
	protected void applyVisible(IUPresentation presentation,
			boolean isCurrentlyVisible) {
		IConstraintParameterPresentation vp = 
			(IConstraintParameterPresentation) presentation;
		// Unlike the constraint-property variant, no resize follows the change.
		vp.setTypeVisibility(isCurrentlyVisible);
	}

}
