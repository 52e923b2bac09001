/*
 * Adjusts diagram deletion for SysML. isNonDeletable protects a diagram's parent block
 * presentation and, when dfdMode is set, constraint parameters on Parametric Diagrams.
 * collectDeletableModels prunes the model set the superclass computes and adds selected
 * constraints. The model-level deletion is done by DeleteSysmlFromModelCommand.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DeleteSysmlFromDgmCommand extends DeleteFromDgmCommand {

	@Override
	protected boolean isNonDeletable(IUPresentation presen) {
		UDiagram targetDgm = presen.getDiagram();
		if (presen != null) {
			// For an item flow label, the owner diagram is taken from its item flow, and the
			// presentation is kept when it equals that diagram's parent block presentation.
			IClassifierPresentation classifier = SysMLUtil
					.getParentBlockPresentation(getOwnerDiagram(presen));
			if (classifier != null && classifier.equals(presen)) {
				return true;
			}

			// Constraint parameter presentations are kept only when dfdMode is true and the
			// diagram type is exactly "Parametric Diagram".
			if (presen instanceof IConstraintParameterPresentation
					&& dfdMode
					&& "Parametric Diagram".equals(targetDgm.getDiagramType())) {
				return true;
			}
		}

		// All other cases are left to the superclass.
		return super.isNonDeletable(presen);
	}

	/**
	 * True only for a label whose composite parent is an ItemFlowPresentation.
	 */
	private boolean isItemFlowLabel(IUPresentation presen) {
		if (presen instanceof LabelPresentation) {
			LabelPresentation lPresen = (LabelPresentation) presen;
			if (lPresen.getCompositeParent() instanceof ItemFlowPresentation) {
				return true;
			}
		}

		return false;
	}

	private UDiagram getOwnerDiagram(IUPresentation presen) {
		if (this.isItemFlowLabel(presen)) {
			LabelPresentation lPresen = (LabelPresentation) presen;
			ItemFlowPresentation itemFlowPresen = (ItemFlowPresentation) lPresen.getCompositeParent();

			return itemFlowPresen.getDiagram();
		}

		return presen.getDiagram();
	}
	
	@Override
	protected DeleteFromModelCommand createDeleteFromModelCommand() {
		// Returning the SysML command makes the model-level part of this deletion use
		// DeleteSysmlFromModelCommand.
		return new DeleteSysmlFromModelCommand();
	}
	
	@Override
	protected Set collectDeletableModels(DiagramView dview) {
	     Set result = super.collectDeletableModels(dview);
	     // With no diagram view, the superclass result is returned unfiltered.
	     if(dview == null) return result;
	     // Removals are gathered first and applied after the loop, which avoids changing result
	     // while iterating over it.
	     Set removeList = new HashSet();
	     for(Iterator it = result.iterator(); it.hasNext();) {
	    	 Object element = it.next();
	    	 // A stereotype stays only if PresentationCheck.isDeletable allows it; constraint
	    	 // parameters are dropped whenever the view shows a Parametric Diagram.
	    	 if(element instanceof UStereotype){
	    		 boolean match = PresentationCheck.isDeletable((UStereotype)element);
	    		 if(!match) {
	    			 removeList.add(element);
	    		 }
	    	 } else if (SysMLUtil.isConstraintParameter(element)
					&& "Parametric Diagram".equals(dview.getDiagram()
							.getDiagramType())) {
	    		 removeList.add(element);
	    	 }
	     }
	     result.removeAll(removeList);
	     
	     // After filtering, each selected UConstraint is added to result, so a selected constraint
	     // is deleted even when the superclass did not collect it.
	     Object selModels[]  = dview.getSelectedModels();
	     for (Object element : selModels) {
	    	 if (element instanceof PresentationHolder) {
	    		 UElement model = ((PresentationHolder)element).getElement();
	    		 if (model instanceof UConstraint && !result.contains(model)) {
	    			 result.add(model);
	    		 }
	    	 }
	     }
	     return result;
	}
	
}
