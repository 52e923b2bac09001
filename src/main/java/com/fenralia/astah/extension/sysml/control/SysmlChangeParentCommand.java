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

    protected boolean a(UDiagram diagram, UModelElement currentParent) {
        // Only blocks may become the parent on internal block diagrams; on block definition
        // diagrams packages are also allowed. Other diagram types defer to the superclass.
        if ("InternalBlock Diagram".equals(diagram.getDiagramType())) {
        	// 内部ブロック図
        	if (!SysMLUtil.isBlock(a)) return false;
        } else if ("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
        	// ブロック定義図
        	if (!SysMLUtil.isBlock(a) && !(a instanceof UPackage)) return false;
        }
        return super.a(diagram, currentParent);
    }

    protected void a(UModelElement old, UModelElement newModel, SimpleUml oldParent) {
		super.a(old, newModel, oldParent);
        // After a move the owning SysML classifier's features are re-sorted, so the order stays
        // consistent with the other features.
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

	protected void b(UModelElement newModel) {
		super.b(newModel);
		// Runs after the superclass so parameter presentations follow the new parent.
		SysMLUtil.synchronizeConstraintParameterPresentations(newModel);
	}
}
