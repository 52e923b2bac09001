/*
 * Adjusts resizing for SysML presentations by supplying SysmlResizeCommand as the command and
 * counting constraint parameters as ports. Constraint property presentations have their label
 * resized and are then left out of the normal resize.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.control.SysmlResizeCommand;
import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;

public class SysmlResizeMode extends ResizeMode {

	@Override
	protected ResizeCommand createResizeCommand() {
		return new SysmlResizeCommand();
	}
	
	@Override
	protected boolean isPort(IUPresentation presentation) {
		// Only ConstraintParameterPresentation is added to the port check; everything else uses
		// the inherited answer.
		if(presentation instanceof ConstraintParameterPresentation){
			return true;
		}
		return super.isPort(presentation);
	}	
	
	@Override
	protected boolean isPresentationExcluded(IUPresentation presentation) {
		if(presentation instanceof IConstraintPropertyPresentation){
			// The label is resized before returning true, so the label still updates even though
			// the presentation itself is excluded.
			applyLabelResize((ILabelPresentation)presentation);
			return true;
		}
		// Returns false instead of deferring to super, so this override excludes no other
		// presentation.
		return false;
	}
}
