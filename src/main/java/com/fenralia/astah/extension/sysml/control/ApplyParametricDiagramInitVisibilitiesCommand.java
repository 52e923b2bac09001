/*
 * Supplies the parametric diagram rules for applying initial visibilities. Only the parametric
 * visibility tab and the exact "Parametric Diagram" type are accepted. Constraint parameters,
 * constraint properties and value properties then have their visibility set by SysMLUtil.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ApplyDiagramInitVisibilitiesCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ParametricDiagramVisibilityTab;

import java.util.Map;

import unnamed.ModelTab;

public class ApplyParametricDiagramInitVisibilitiesCommand extends
		ApplyDiagramInitVisibilitiesCommand {

	@Override
	protected boolean isModelSupported(ModelTab currentView) {
		if(currentView instanceof ParametricDiagramVisibilityTab) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isDiagramSupported(UDiagram diagram) {
		if("Parametric Diagram".equals(diagram.getDiagramType())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void applyVisibility(IUPresentation presentation, Map statusMap) {
		// The presentation's type is checked in the order constraint parameter, constraint
		// property, then value property, and only the first matching branch runs. statusMap is not
		// consulted, and any other presentation is left unchanged.
		if(presentation instanceof IConstraintParameterPresentation) {
			SysMLUtil.setConstraintParameterVisibility((IConstraintParameterPresentation) presentation);
		}else if(presentation instanceof IConstraintPropertyPresentation) {
			SysMLUtil.setConstraintPropertyVisibility((IConstraintPropertyPresentation) presentation);
		}else if(presentation instanceof ParametricDgmValuePropertyPresentation) {
			SysMLUtil.setValuePropertyVisibility((ParametricDgmValuePropertyPresentation) presentation);
		}
	}

}
