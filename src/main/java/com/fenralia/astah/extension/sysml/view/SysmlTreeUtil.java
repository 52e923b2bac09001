/*
 * Builds model tree nodes as SysmlJomtTreeNode and tags SysML classifiers and diagrams with model
 * type strings of their own. createTreeNode returns a tagged node for blocks, interface blocks,
 * value types, units and quantity kinds, returns null for elements kept out of the tree, and
 * leaves every other element to the superclass.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.TreeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Map;

public class SysmlTreeUtil extends TreeUtil {
    @Override
    protected JomtTreeNode createNewNode(PresentationHolder ph) {
        return new SysmlJomtTreeNode(ph);
    }

    @Override
    public JomtTreeNode createTreeNode(Map condition, UModelElement me) {
        // Built before any test but returned only by the five classifier branches; the other cases
        // return null or the superclass's node.
        JomtTreeNode node = createNewNode(new PresentationHolder(me));

        if (SysMLUtil.isBlock(me)) {
            node.setModelType("block");
            return node;
        }
        if (SysMLUtil.isInterfaceBlock(me)) {
            node.setModelType("interface block");
            return node;
        }
        if (SysMLUtil.isValueType(me)) {
            node.setModelType("valuetype");
            return node;
        }
        if (SysMLUtil.isUnit(me)) {
            node.setModelType("unit");
            return node;
        }
        if (SysMLUtil.isQuantityKind(me)) {
            node.setModelType("quantitykind");
            return node;
        }

        // these elements get no node of their own in the tree
        if (SysMLUtil.isUnitAttribute(me)) {
            return null;
        }
        if (SysMLUtil.isQuantityKindAttribute(me)) {
            return null;
        }
        
        // Parametric-diagram value properties are kept out of the tree as well.
        if (SysMLUtil.isParametricDgmValueProperty(me)) {
            return null;
        }

        return super.createTreeNode(condition, me);
    }

    @Override
	public void setDiagramNodeType(JomtTreeNode node, String type) {
        // Requires a non-null type; unknown types keep the inherited tagging.
        if (type.equals("BlockDefinition Diagram")) {
            node.setModelType("blockdefinition diagram");
        } else if (type.equals("InternalBlock Diagram")) {
            node.setModelType("internalblock diagram");
        } else if (type.equals("Parametric Diagram")) {
            node.setModelType("parametric diagram");
        } else {
        	super.setDiagramNodeType(node, type);
        }
    }
}
