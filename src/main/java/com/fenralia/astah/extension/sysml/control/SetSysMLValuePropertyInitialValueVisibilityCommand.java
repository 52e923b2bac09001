/*
 * Toggles whether the initial value is shown on parametric-diagram value-property presentations.
 * Only those presentations qualify, and their flag is read as the current state. Applying a state
 * sets the flag and then resizes the figure.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;

public class SetSysMLValuePropertyInitialValueVisibilityCommand extends
		SetVisibleCommand {

	@Override
	protected boolean isApplicable(IUPresentation presentation) {
		return presentation instanceof ParametricDgmValuePropertyPresentation;
	};

	@Override
	protected boolean isCurrentlyVisible(IUPresentation presentation) {
		ParametricDgmValuePropertyPresentation vp = 
			(ParametricDgmValuePropertyPresentation) presentation;
		return vp.getInitialValueVisibility();
	}

	@Override
	protected void applyVisible(IUPresentation presentation,
			boolean isCurrentlyVisible) {
		ParametricDgmValuePropertyPresentation vp =
			(ParametricDgmValuePropertyPresentation) presentation;
		vp.setInitialValueVisibility(isCurrentlyVisible);
		// The figure is resized after the flag changes, so its size follows the shown or hidden
		// initial value.
		vp.resize();
	}
}
