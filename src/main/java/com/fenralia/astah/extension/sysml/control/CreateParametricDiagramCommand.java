/*
 * Creates a parametric diagram under a selected block, constraint block or parametric part
 * association end, reusing the flow of the internal block diagram command it extends. canExecute
 * screens the parent. newDiagram builds the diagram, marks it with the "Parametric Diagram" type
 * and sets its initial value visibility. prepareStore then adds presentations for the parent
 * block's constraint parameters, and getDiagramName numbers each diagram from a counter held on
 * the current project.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class CreateParametricDiagramCommand extends
		CreateInternalBlockDiagramCommand {
	/**
	 * A parametric diagram may belong to a block, a constraint block or a
	 * parametric part association end.
	 */
	@Override
	protected boolean canExecute(UModelElement selected) {
		// Rejection needs all three tests to fail; a parametric part association end passes the
		// third, and the instanceof test short-circuits so the cast only runs on association ends.
		if (!SysMLUtil.isBlock(selected)
				&& (!SysMLUtil.isConstraintBlock(selected))
				&& (!(selected instanceof UAssociationEnd) || !SysMLUtil
						.isParametricPartAssociationEnd((UAssociationEnd) selected))) {
			// The inherited errorMessageKey is set only on rejection, naming the resource key for
			// this failure.
			errorMessageKey = "invalid_parent_of_parametric_diagram.message";
			return false;
		}
		return true;
	}

	@Override
	protected UDiagram newDiagram(EntityStore store, UModelElement parent) {
		SimpleDiagram diagram = new SimpleDiagram(store);
		// The cast assumes the parent is a namespace; canExecute is expected to have
		// passed first.
		UDiagram createdDiagram = diagram.createDiagram((UNamespace) parent);
		// The type string set here is the one the project-tree variant's isSelectionAllowed
		// compares against.
		diagram.setDiagramType("Parametric Diagram");

		SysMLUtil.setInitialValueVisibilityForPAR(createdDiagram);
		
		return createdDiagram;
	}

	/**
	 * Ports are not copied onto the block presentation on this diagram type.
	 */
	@Override
	protected void copyPortsToPresentation(IJomtPresentation newBlock) {
		// do nothing yet...
	}

	@Override
	protected void prepareStore(EntityStore entityStore) {
		// Inherited preparation runs first, and the parent block presentation is then looked up on
		// the diagram returned by getCreatedDiagram.
		super.prepareStore(entityStore);

		IJomtPresentation parentBlock = SysMLUtil.getParentBlockPresentation(getCreatedDiagram());
		// With no parent block presentation, the diagram keeps only what super prepared.
		if (parentBlock == null) {
			return;
		}
		if (parentBlock.getModel() instanceof UClassifier) {
			List propertyList = SysMLUtil.getConstraintParameters((UClassifier) parentBlock
					.getModel(), true);
			// An empty parameter list creates no presentations; the cast below treats the parent
			// block as a rectangle presentation.
			if (propertyList.size() > 0) {
				SysmlPresentationFactory.createPresentations((IRectPresentation) parentBlock,
						propertyList, parentBlock.getDiagram(), true);
			}
		}
	}

	@Override
	protected String getDiagramName() {
		// The localized label is joined to the counter with no separator, and the post-increment
		// uses the current value, so a counter of 3 yields the label followed by 3 and leaves 4.
		return ResourceManager.getInstance().getString("sysml.parametric_diagram.label")
				+ ProjectHolder
						.getCurrentProject().parametricDiagramNum++;
	}
}
