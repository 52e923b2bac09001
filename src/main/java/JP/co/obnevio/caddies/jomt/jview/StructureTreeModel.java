package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The model of the structure tree: one {@link JomtTreeNode} per model element, under the node of
 * its namespace (features under their classifier).
 */
public class StructureTreeModel extends DefaultTreeModel {

    /** Nodes by model element. */
    private final Map nodes = new HashMap();

    private TreeUtil treeUtil = new TreeUtil();

    /** Display options handed to the node factory. */
    private Map condition = new HashMap();

    public StructureTreeModel(TreeNode root) {
        super(root);
        if (root instanceof JomtTreeNode
                && ((JomtTreeNode) root).getUserObject() instanceof PresentationHolder) {
            Object element = ((PresentationHolder) ((JomtTreeNode) root).getUserObject()).getElement();
            if (element != null) {
                nodes.put(element, root);
            }
        }
    }

    /** Sets the factory of the nodes (extensions add their own model types). */
    public void setTreeUtil(TreeUtil treeUtil) {
        this.treeUtil = treeUtil;
    }

    public TreeUtil getTreeUtil() {
        return treeUtil;
    }

    public void setCondition(Map condition) {
        this.condition = condition;
    }

    /**
     * Adds the nodes of the element and of everything it owns.
     */
    public void createTreeNodes(UModelElement model) {
        if (model == null) {
            return;
        }
        if (getTreeNode(model) == null) {
            if (addTreeNode(model) == null) {
                return;
            }
        }
        List children = new ArrayList();
        if (model instanceof UNamespace) {
            children.addAll(((UNamespace) model).getAllOwnedElements());
        }
        if (model instanceof UClassifier) {
            children.addAll(((UClassifier) model).getStructuralFeatures());
            children.addAll(((UClassifier) model).getOwnedPorts());
            children.addAll(((UClassifier) model).getBehavioralFeatures());
            children.addAll(((UClassifier) model).getParts());
        }
        UStateMachine machine = model instanceof UStateChartDiagram ? ((UStateChartDiagram) model).getStateMachine() : null;
        UModelElement states = machine != null ? machine.getTop() : model;
        if (states instanceof UCompositeState) {
            children.addAll(((UCompositeState) states).getSubvertexes());
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof UModelElement && getTreeNode((UModelElement) child) == null) {
                createTreeNodes((UModelElement) child);
            }
        }
        if (model instanceof UMindMapDiagram && ((UMindMapDiagram) model).getRoot() != null
                && !JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isTraceabilityMap((UMindMapDiagram) model)) {
            addTopicNodes(getTreeNode(model), ((UMindMapDiagram) model).getRoot());
            for (int i = 0; i < ((UMindMapDiagram) model).getFloatingTopics().size(); i++) {
                addTopicNodes(getTreeNode(model), (IMMTopicPresentation) ((UMindMapDiagram) model).getFloatingTopics().get(i));
            }
        }
    }

    /** Adds the node of a mind map topic (a presentation, no model) and of its subtopics. */
    private void addTopicNodes(JomtTreeNode parent, IMMTopicPresentation topic) {
        JomtTreeNode node = treeUtil.createNewNode(new PresentationHolder(null, topic));
        insertNodeInto(node, parent, parent.getChildCount());
        for (int i = 0; i < topic.getChildren().size(); i++) {
            addTopicNodes(node, (IMMTopicPresentation) topic.getChildren().get(i));
        }
    }

    /**
     * Adds the node of one element under the node of its owner (the root when the owner has no
     * node). Returns the node, or null when the element gets none.
     */
    public JomtTreeNode addTreeNode(UModelElement model) {
        JomtTreeNode existing = getTreeNode(model);
        if (existing != null) {
            return existing;
        }
        JomtTreeNode node = treeUtil.createTreeNode(condition, model);
        if (node == null) {
            return null;
        }
        JomtTreeNode parent = getTreeNode(ownerOf(model));
        if (parent == null) {
            parent = (JomtTreeNode) getRoot();
        }
        // a state vertex goes after its siblings: the order of its state machine (regions as drawn)
        int index = model instanceof UStateVertex ? parent.getChildCount()
                : parent.getAddIndexWithSorting(model, node.getModelType(), 0);
        insertNodeInto(node, parent, Math.max(0, Math.min(index, parent.getChildCount())));
        nodes.put(model, node);
        return node;
    }

    private static UModelElement ownerOf(UModelElement model) {
        UCompositeState container = model instanceof UStateVertex ? ((UStateVertex) model).getContainer() : null;
        if (container != null) {
            return container.getContainer() == null && container.getStateMachine() != null
                    ? container.getStateMachine().getDiagram() : container;
        }
        UAssociationEnd whole = model instanceof UAssociationEnd ? ((UAssociationEnd) model).getOppositeAssociationEnd() : null;
        if (whole != null && ((UAssociationEnd) model).isComposite()) {
            return whole.getType(); // a part, under its whole
        }
        if (model instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UFeature) {
            UClassifier owner = ((JP.co.obnevio.caddies.uml.Foundation.Core.UFeature) model).getOwner();
            if (owner != null) {
                return owner;
            }
        }
        return model.getNamespace();
    }

    /**
     * A name typed into a node: the node keeps its element (the project view mode renames the
     * element with the name), and is only redrawn.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        nodeChanged((TreeNode) path.getLastPathComponent());
    }

    /** The node of the element, or null. */
    public JomtTreeNode getTreeNode(UModelElement model) {
        return model == null ? null : (JomtTreeNode) nodes.get(model);
    }

    /** Removes the node of the element and of everything below it. */
    public void removeTreeNode(UModelElement model) {
        JomtTreeNode node = getTreeNode(model);
        if (node == null || node == getRoot()) {
            return;
        }
        forget(node);
        removeNodeFromParent(node);
    }

    private void forget(JomtTreeNode node) {
        if (node.getUserObject() instanceof PresentationHolder) {
            nodes.remove(((PresentationHolder) node.getUserObject()).getElement());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof JomtTreeNode) {
                forget((JomtTreeNode) node.getChildAt(i));
            }
        }
    }

    /** Drops every node below the root. */
    public void clear() {
        JomtTreeNode root = (JomtTreeNode) getRoot();
        Object rootElement = null;
        if (root.getUserObject() instanceof PresentationHolder) {
            rootElement = ((PresentationHolder) root.getUserObject()).getElement();
        }
        while (root.getChildCount() > 0) {
            root.remove(root.getChildCount() - 1);
        }
        nodes.clear();
        if (rootElement != null) {
            nodes.put(rootElement, root);
        }
        reload();
    }
}
