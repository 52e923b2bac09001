/*
 * Limits the part selector to properties typed by a block or an interface block. A classifier
 * presentation of class type 1 is the target; on an internal block diagram the target is otherwise
 * the diagram's parent block presentation.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowPartPresentationsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class ShowSysmlPartPresentationsCommand extends
		ShowPartPresentationsCommand {

	@Override
	protected IJomtPresentation getSelectedPresentation() {
		IJomtPresentation target = super.getSelectedPresentation();
		if (target instanceof ClassifierPresentation) {
			if (((ClassifierPresentation) target).getClassType() == 1) {
				return target;
			}
		}
		DiagramView diagramView = AppContext.application.getCurrentDiagramView();
		      
		// Outside an internal block diagram, the base selection is returned unchanged.
		if(SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())){
			target = SysMLUtil.getParentBlockPresentation(diagramView.getDiagram());                
		}                    
		return target;
	}

	@Override
	protected boolean isIncluded(UProperty prop) {
		// Properties of any other type are left out of the selector.
		UClassifier type = prop.getType();
		return SysMLUtil.isBlock(type) || SysMLUtil.isInterfaceBlock(type);
	}
}
