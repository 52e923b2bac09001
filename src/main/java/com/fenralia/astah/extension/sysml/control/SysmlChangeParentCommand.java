/*
 * Restricts and follows up reparenting for SysML models. Diagrams of the two block-related types
 * may move only under suitable parents. Attributes moved into SysML classifiers have their
 * features re-sorted. Constraint parameter presentations are resynchronized once the move
 * finishes.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlChangeParentCommand extends ChangeParentCommand {

    protected boolean canReparentDiagram(UDiagram diagram, UModelElement currentParent) {
        // An internal block diagram may move only under a block, and a block definition diagram
        // only under a block or a package; allowed moves and other diagram types are then checked
        // by the base.
        if ("InternalBlock Diagram".equals(diagram.getDiagramType())) {
        	// 内部ブロック図
        	if (!SysMLUtil.isBlock(newParent)) return false;
        } else if ("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
        	// ブロック定義図
        	if (!SysMLUtil.isBlock(newParent) && !(newParent instanceof UPackage)) return false;
        }
        return super.canReparentDiagram(diagram, currentParent);
    }

    protected void updateNamespace(UModelElement old, UModelElement newModel, SimpleUml oldParent) {
		super.updateNamespace(old, newModel, oldParent);
        // Sorting runs after the base namespace update, and only when the attribute's owner is a
        // block, interface block, value type, unit or quantity kind.
        if (newModel instanceof UAttribute) {
        	UClassifier c = ((UAttribute)newModel).getOwner();
        	if (SysMLUtil.isBlock(c)
        			|| SysMLUtil.isInterfaceBlock(c)
        			|| SysMLUtil.isValueType(c)
        			|| SysMLUtil.isUnit(c)
        			|| SysMLUtil.isQuantityKind(c)) {
        		SysMLUtil.sortFeatures(c);
        	}
        }
    }

	protected void finishReparent(UModelElement newModel) {
		// Synchronization follows the base finish step, so it works on the reparented model.
		super.finishReparent(newModel);
		SysMLUtil.synchronizeConstraintParameterPresentations(newModel);
	}
}
