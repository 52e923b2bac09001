/*
 * Supplies the internal block diagram rules for applying initial visibilities. Only the
 * block-diagram visibility tab and the "InternalBlock Diagram" type are accepted, and parts and
 * ports take their visibility from SysMLUtil.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ApplyDiagramInitVisibilitiesCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.BlockDiagramVisibilityTab;

import java.util.Map;

import unnamed.ModelTab;

public class ApplyInternalBlockDiagramInitVisibilitiesCommand extends
		ApplyDiagramInitVisibilitiesCommand {

	@Override
	protected boolean isModelSupported(ModelTab currentView) {
		if(currentView instanceof BlockDiagramVisibilityTab) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isDiagramSupported(UDiagram diagram) {
		if("InternalBlock Diagram".equals(diagram.getDiagramType())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void applyVisibility(IUPresentation presentation, Map statusMap) {
		// Dispatches on the presentation's own type, not its model, and never reads statusMap, so
		// SysMLUtil's rules alone decide. Presentations that are neither parts nor ports are left
		// as they are.
		if(presentation instanceof IPartPresentation) {
			SysMLUtil.setPartVisibility((IPartPresentation) presentation);
		}else if(presentation instanceof IPortPresentation) {
			SysMLUtil.setPortVisibility((IPortPresentation) presentation);
		}
	}

}
