/*
 * Builds a Swing tree of a block's structure. Starting from a root classifier, it inserts the
 * classifier's value properties and then its part association ends under the root node, and
 * recurses into each part whose type is a block or constraint block. Siblings are sorted by name,
 * ignoring case, before insertion, and the parent node supplies the final insert index. nodeMap
 * links each model element to its node: it finds the parent node for new children and stops an
 * association end from being added twice. buildTree is the entry point, because it registers the
 * root node that every first-level child is looked up under.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.CheckableTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Part を持つ UClassifer のツリーモデル。 AbstractTreeModel を実装しているわけではない。
 * 
 */
public class BlockPartTreeModel extends DefaultTreeModel {

    /**
     * コンストラクタ。
     * 
     * @param root
     *            ルートTreeNode
     */
    public BlockPartTreeModel(TreeNode root) {
        super(root);
    }

    /** ツリー作成用一時 Map */
    protected Hashtable nodeMap = new Hashtable();

    UClassifier rootClassifier = null;
    /**
     * 名前表示するツリーを構築する。
     * 
     * @param uModel
     *            ルートUModelElement
     */
    public void buildTree(UModelElement uModel) {
        // The cast requires a classifier. The classifier is also kept so that recursion stops when
        // a part's type leads back to it.
        rootClassifier = (UClassifier) uModel;
        nodeMap.put(uModel, getRoot());
        addClassifierChildren(this.rootClassifier, rootClassifier);
    }

    private void expandClassifier(UModelElement element,
            UClassifier type) {

        if (SysMLUtil.isBlock(type) || SysMLUtil.isConstraintBlock(type)) {
            // A part typed by the root classifier still gets its own node, but it is not expanded
            // again.
            if (type == this.rootClassifier) return;
            // The part end becomes the new parent element, so its children are placed under the
            // node registered for that end.
            addClassifierChildren(element, type);
        }
    }

    private static Comparator comparator = new ModelElementNameComparator();

    private void addClassifierChildren(UModelElement rootElement, UClassifier root) {

        List values = SysMLUtil.getValueProperties(root);
        // Sorts the returned list in place with the name comparator, so value properties are
        // inserted in case-insensitive name order.
        Collections.sort(values, comparator);
        Iterator valueIterator = values.iterator();

        while (valueIterator.hasNext()) {
            UAttribute element = (UAttribute) valueIterator.next();
            addPropertyNode(rootElement, element);
        }

        List children = root.getParts();
        Collections.sort(children, comparator);
        for (int i = 0; i < children.size(); i++) {
            Object object = children.get(i);
            // Only association ends are considered; any other part entry is skipped.
            if (object instanceof UAssociationEnd) {
                UAssociationEnd end = (UAssociationEnd) object;
                // An end already in the map has been placed and expanded once, so skipping it
                // keeps a shared end from being inserted again.
                if (!nodeMap.containsKey(end)) {
                    addPropertyNode(rootElement, end);
                    UClassifier elementType = end.getType();
                    expandClassifier(end, elementType);
                }
            }
        }
    }

    protected JomtTreeNode createNode(UModelElement uModel) {

        JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder holder = new JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder(uModel);
        JomtTreeNode node = null;
        // Value properties are tested first, so only they get a checkable CheckableTreeNode node. A value
        // property that is also a UProperty is never typed as "part".
        if (SysMLUtil.isValueProperty(uModel)) {
            node = new CheckableTreeNode(holder);
            node.setModelType("attribute");
        } else if (SysMLUtil.isBlock(uModel)) {
            node = new SysmlJomtTreeNode(holder);
            node.setModelType("block");
        } else if (uModel instanceof UProperty) {
            node = new SysmlJomtTreeNode(holder);
            node.setModelType("part");
        } else if (SysMLUtil.isConstraintBlock(uModel)) {
            node = new SysmlJomtTreeNode(holder);
            node.setModelType("constraint block");
        }

        return node;

    }

    /**
     * A node is inserted and recorded only when createNode recognizes the element and the parent
     * element already has a node. Otherwise the element never enters nodeMap, so any children
     * expanded beneath it find no parent and are skipped as well.
     */
    private void addPropertyNode(UModelElement rootElement, UProperty uTypes) {

        JomtTreeNode node = createNode(uTypes);
        if (node == null) return;
        String modelType = node.getModelType();
        JomtTreeNode parentNode = getNode(rootElement);
        if (modelType != null && parentNode != null) {

            int indexWithSorting = parentNode.getAddIndexWithSorting(uTypes, modelType);
            // insertNodeInto puts the node at the index the parent computes from the element and
            // its model type, and it notifies tree listeners of the insertion.
            insertNodeInto(node, parentNode, indexWithSorting);
            nodeMap.put(uTypes, node);
        }
    }

    /**
     * ツリーノードを取得する。
     * 
     * @param uModel
     *            モデル要素
     * @return JomtTreeNode
     */
    public JomtTreeNode getNode(UModelElement uModel) {
        JomtTreeNode node = (JomtTreeNode) nodeMap.get(uModel);
        return node;
    }
}
