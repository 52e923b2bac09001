/*
 * Creates a parametric diagram from the project tree, extending the project-tree internal block
 * diagram command. The selection is allowed only while a block definition or parametric diagram is
 * open, and canExecute then limits the parent to a block, a constraint block or a parametric part
 * association end. newDiagram and getDiagramName build, type and number the diagram the same way
 * as the non-tree command, drawing on the same parametricDiagramNum counter of the current
 * project. prepareStore finds the parent block presentation and passes its constraint parameters
 * to showConstraintParameters, which draws them.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class CreateParametricDiagramFromPrjCommand extends
		CreateInternalBlockDiagramFromPrjCommand {
	
    @Override
    protected String getDiagramName() {
        // Post-increment: the name uses the current counter value and the shared project counter
        // moves on by one.
        return ResourceManager.getInstance().getString("sysml.parametric_diagram.label")
        + ProjectHolder.getCurrentProject().parametricDiagramNum++;
    }

    @Override
    public UDiagram newDiagram(EntityStore store, UModelElement parent) {
        // The parent is cast to a namespace before the diagram is created under it; the type
        // string is set afterwards on the same wrapper.
        SimpleDiagram diagram = new SimpleDiagram(store);
        // Cast relies on canExecute having accepted the parent.
        UDiagram createdDiagram = diagram.createDiagram((UNamespace)parent);
        diagram.setDiagramType("Parametric Diagram");
        SysMLUtil.setInitialValueVisibilityForPAR(createdDiagram);
        return createdDiagram;
    }

    @Override
    protected boolean isSelectionAllowed() {
        // No open diagram view means nothing can be selected, so the command is refused.
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView == null) {
            return false;
        }
        UDiagram diagram = diagramView.getDiagram();
        // Exact type strings are compared, so only block definition diagrams and diagrams created
        // with the "Parametric Diagram" type pass.
        if (!"BlockDefinition Diagram".equals(diagram.getDiagramType())
                && !"Parametric Diagram".equals(diagram.getDiagramType())) {
            return false;
        }
        return true;
    }
    
	/**
	 * A parametric diagram may belong to a block, a constraint block or a
	 * parametric part association end.
	 */
	@Override
	protected boolean canExecute(UModelElement selected) {
		// Rejection needs all three tests to fail; an association end is accepted only if it is a
		// parametric part end.
		if (!SysMLUtil.isBlock(selected)
				&& (!SysMLUtil.isConstraintBlock(selected))
				&& (!(selected instanceof UAssociationEnd) || !SysMLUtil
						.isParametricPartAssociationEnd((UAssociationEnd) selected))) {
			errorMessageKey = "invalid_parent_of_parametric_diagram.message";
			return false;
		}
		return true;
	}
	
	@Override
	protected void prepareStore(EntityStore entityStore) {
		// The parent block presentation is read from the diagram returned by getCreatedDiagram;
		// when there is none, no parameters are shown.
		IJomtPresentation parentBlock = SysMLUtil.getParentBlockPresentation(getCreatedDiagram());
		if (parentBlock == null) {
			return;
		}
		if (parentBlock.getModel() instanceof UClassifier) {
			List propertyList = SysMLUtil.getConstraintParameters((UClassifier) parentBlock
					.getModel(), true);
			// Only a non-empty constraint parameter list of a classifier model reaches the display
			// step.
			if (propertyList.size() > 0) {
				showConstraintParameters(propertyList, parentBlock);
			}
		}
	}
	
	/**
	 * Presentation creation is split out here so subclasses can override how the parameters are
	 * shown.
	 */
	protected void showConstraintParameters(List propertyList,
			IJomtPresentation parentBlock) {
		// The parent block is cast to a rectangle presentation and the parameters are drawn on
		// that block's diagram.
		SysmlPresentationFactory.createPresentations((IRectPresentation) parentBlock,
				propertyList, parentBlock.getDiagram(), true);
	}

}
