/*
 * Applies the initial visibilities from the class-diagram initial-value tab to presentations on
 * block definition diagrams. The two support checks accept only that tab and only the
 * "BlockDefinition Diagram" type. applyVisibility picks a PresentationVisibilityStyler method by
 * the kind of the presentation's model and passes the status map on to it.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ApplyDiagramInitVisibilitiesCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ClassDiagramInitialValueTab;

import java.util.Map;

import unnamed.ModelTab;

public class ApplyBlockDefinitionDiagramInitVisibilitiesCommand extends
		ApplyDiagramInitVisibilitiesCommand {

	@Override
	protected boolean isModelSupported(ModelTab currentView) {
		if(currentView instanceof ClassDiagramInitialValueTab) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isDiagramSupported(UDiagram diagram) {
		// The diagram type must match the string exactly. Calling equals on the literal makes a
		// null type return false instead of throwing.
		if("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void applyVisibility(IUPresentation presentation, Map statusMap) {
		// The model is tested in a fixed order: block, interface block, value type, constraint
		// block, then port. The first match decides how the presentation is cast and styled, and a
		// model of any other kind leaves the presentation unchanged.
		UModelElement model = presentation.getModel();
		if(SysMLUtil.isBlock(model)) {
			PresentationVisibilityStyler.applyBlockStyleMap((IBlockPresentation)presentation, statusMap);
		}else if(SysMLUtil.isInterfaceBlock(model)) {
			PresentationVisibilityStyler.applyInterfaceBlockStyleMap((IInterfaceBlockPresentation)presentation, statusMap);
		}else if(SysMLUtil.isValueType(model)) {
			PresentationVisibilityStyler.applyValueTypeStyleMap((IValueTypePresentation)presentation, statusMap);
		}else if(SysMLUtil.isConstraintBlock(model)) {
			PresentationVisibilityStyler.applyConstraintBlockStyleMap((IConstraintBlockPresentation)presentation, statusMap);
		}else if(model instanceof UPort) {
			PresentationVisibilityStyler.applyPortStyleMap((IPortPresentation)presentation, statusMap);
		}
	}

}
