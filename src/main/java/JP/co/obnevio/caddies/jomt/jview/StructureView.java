/*
 * Shows the project model as the structure tree tab. The constructor builds a StructureTreeModel
 * rooted at the project model and fills it through createTreeNodes, or uses a "(no project)" root
 * when there is no model. refresh records the expanded elements and the selected elements,
 * rebuilds every node below the root, then expands and selects again by element, with the
 * refreshing flag raised meanwhile. State is kept as elements, not tree paths, because the rebuild
 * replaces every node object. One mode field backs the mode, view mode, column and tab column
 * accessors.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingClassifierView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewController;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The structure tree tab of the project view: the packages, classifiers, features and diagrams
 * of the project.
 */
public class StructureView extends TreeUIView implements ClassifierViewController,
        StructureTreeView, TreePanel, TreeView, DiagramSelection, SwingView, SwingViewController, SwingClassifierView {

    private boolean syncWithDiagramSelection = false;

    private int rightMargin = 0;

    private int topMargin = 0;

    /**
     * A bottom margin above zero also sets every row's height to baseRowHeight plus the margin;
     * the right and top margins are only stored.
     */
    private int bottomMargin = 0;

    /** The update mode (MODE_KEEP_SELECTION while a command commits). */
    private int mode = 0;

    /** Whether the next refresh keeps the selection. */
    private boolean keepSelection = true;

    /** Set while {@link #refresh()} builds the nodes again and selects them as before. */
    private boolean refreshing = false;

    /**
     * A null project, or a project without a model, gives a tree holding only the placeholder
     * root.
     */
    public StructureView(Project project) {
        this(createTree(project));
    }

    /**
     * Lets a subclass such as StructureSubView hand in a tree it built itself.
     */
    protected StructureView(StructureViewTree tree) {
        super(tree);
    }

    /**
     * Builds every node of the model before the tree exists. A String root user object is no
     * PresentationHolder, so the tree model registers nothing for it.
     */
    private static StructureViewTree createTree(Project project) {
        JomtTreeNode root;
        UModelElement model = null;
        if (project != null) {
            model = ModelAccess.getProjectModel(project.doc);
        }
        if (model != null) {
            root = new JomtTreeNode(new PresentationHolder(model));
            root.setModelType("model");
        } else {
            root = new JomtTreeNode("(no project)");
        }
        StructureTreeModel treeModel = new StructureTreeModel(root);
        // The tree model's constructor already registered the root element, so createTreeNodes
        // reuses the root node and only adds what the model owns.
        if (model != null) {
            treeModel.createTreeNodes(model);
        }
        return new StructureViewTree(treeModel);
    }

    @Override
    public JTree getTree() {
        return tree;
    }

    /**
     * The cast relies on the constructors, which only take a StructureViewTree.
     */
    public StructureViewTree getStructureTree() {
        return (StructureViewTree) tree;
    }

    @Override
    public String getViewTitle() {
        return "Structure";
    }

    @Override
    public void setSyncWithDiagramSelection(boolean sync) {
        syncWithDiagramSelection = sync;
    }

    public boolean isSyncWithDiagramSelection() {
        return syncWithDiagramSelection;
    }

    /** Adds the node of a new element. */
    @Override
    public void addItem(Object item) {
        // Items that are not model elements are ignored. createTreeNodes also adds nodes for what
        // the element owns, placing each under its owner's node or the root.
        if (item instanceof UModelElement) {
            getStructureTree().getModel().createTreeNodes((UModelElement) item);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Shows or hides the whole panel, not only the tree.
        panel.setVisible(visible);
    }

    @Override
    public int getRightMargin() {
        return rightMargin;
    }

    @Override
    public void setRightMargin(int margin) {
        rightMargin = margin;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public void setTopMargin(int margin) {
        topMargin = margin;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public int getSpacing() {
        // Spacing between entries is one row height.
        return getRowHeight();
    }

    @Override
    public List getSelectedNodes() {
        List nodes = new ArrayList();
        // getSelectionPaths gives null when nothing is selected, which here yields an empty list.
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i].getLastPathComponent() instanceof JomtTreeNode) {
                nodes.add(paths[i].getLastPathComponent());
            }
        }
        return nodes;
    }

    /**
     * Slot 0 holds the left node's diagram. Slot 1 holds the diagram of the first other selected
     * node, or null if that node is no diagram, because the loop stops there. With A (diagram), B
     * (class) and C (diagram) selected and A as left node, the result is [A, null].
     */
    @Override
    public UDiagram[] getDiagrams(JomtTreeNode leftNode) {
        UDiagram[] diagrams = new UDiagram[2];
        diagrams[0] = diagramOf(leftNode);
        List nodes = getSelectedNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) != leftNode) {
                diagrams[1] = diagramOf(nodes.get(i));
                break;
            }
        }
        return diagrams;
    }

    private static UDiagram diagramOf(Object node) {
        if (node instanceof JomtTreeNode
                && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
            // Mind map topic nodes hold a null element and so give null, as do nodes with
            // non-holder user objects.
            Object element = ((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement();
            return element instanceof UDiagram ? (UDiagram) element : null;
        }
        return null;
    }

    @Override
    public void clearSelection() {
        tree.clearSelection();
    }

    @Override
    public void select(UModelElement element) {
        // Clearing first makes the element the only selection.
        tree.clearSelection();
        selectElement(element);
    }

    // ------------------------------------------------------------------ update of the tree

    /**
     * Builds the nodes again from the model (new elements get nodes, removed ones lose them),
     * keeping the expanded nodes and, unless switched off for this refresh, the selection.
     */
    @Override
    public void refresh() {
        // Both snapshots are taken before rebuildTree, which throws away the nodes they would
        // point at.
        Object state = getCurrentState();
        List selected = getSelectedElements();
        // Read through isRefreshing, so a selection listener can tell these selections from the
        // user's.
        refreshing = true;
        try {
            rebuildTree();
            applyState(state);
            // A setKeepSelection(false) is overridden while the mode equals MODE_KEEP_SELECTION.
            if (keepSelection || mode == MODE_KEEP_SELECTION) {
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i) instanceof UModelElement) {
                        selectElement((UModelElement) selected.get(i));
                    }
                }
            }
        } finally {
            // Reset in finally, so a failing rebuild does not leave the flag raised.
            refreshing = false;
        }
        // The switch lasts one refresh: a later refresh keeps the selection again unless switched
        // off anew.
        keepSelection = true;
    }

    /** Whether a refresh is putting the selection back (no selection of the user). */
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void update() {
        refresh();
    }

    /** Builds the nodes again from the model, keeping the expanded nodes. */
    @Override
    public void rebuildTree() {
        // Takes its own snapshot, so a call to rebuildTree alone also keeps the expanded nodes.
        Object state = getCurrentState();
        StructureTreeModel model = getStructureTree().getModel();
        Object root = model.getRoot();
        UModelElement rootElement = null;
        if (root instanceof JomtTreeNode
                && ((JomtTreeNode) root).getUserObject() instanceof PresentationHolder) {
            rootElement = (UModelElement) ((PresentationHolder) ((JomtTreeNode) root).getUserObject()).getElement();
        }
        // clear keeps the root node and its registration, so the rebuild below grows fresh
        // children under the same root. With a placeholder root, only the root remains.
        model.clear();
        if (rootElement != null) {
            model.createTreeNodes(rootElement);
        }
        applyState(state);
    }

    @Override
    public void refreshView() {
        // Only repaints; no nodes are built again.
        tree.revalidate();
        tree.repaint();
    }

    @Override
    public void setKeepSelection(boolean keep) {
        keepSelection = keep;
    }

    // ------------------------------------------------------------------ state

    /** The elements of the expanded nodes. */
    @Override
    public Object getCurrentState() {
        List expanded = new ArrayList();
        // getRowCount counts only visible rows, so expanded nodes inside a collapsed parent are
        // not recorded.
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.isExpanded(row)) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                if (node instanceof JomtTreeNode
                        && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
                    // Topic nodes add a null here, which applyState skips as neither path nor
                    // element.
                    expanded.add(((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement());
                }
            }
        }
        return expanded;
    }

    /** Expands the nodes of a state of {@link #getCurrentState()} (or of expanded paths). */
    @Override
    public void applyState(Object state) {
        // Any state other than a list goes to the inherited handling.
        if (!(state instanceof List)) {
            super.applyState(state);
            return;
        }
        List items = (List) state;
        // An empty state, such as a tree with even its root collapsed, expands row 0 so the first
        // level shows.
        if (items.isEmpty()) {
            tree.expandRow(0);
        }
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof TreePath) {
                tree.expandPath((TreePath) item);
            } else if (item instanceof UModelElement) {
                // An element removed from the model has no path and is skipped.
                TreePath path = findPath((UModelElement) item);
                if (path != null) {
                    tree.expandPath(path);
                }
            }
        }
    }

    // ------------------------------------------------------------------ update mode

    @Override
    public int getMode() {
        // All eight accessors share mode. After setColumn(3), getMode, getViewMode and
        // getTabColumn all return 3.
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getViewMode() {
        return mode;
    }

    @Override
    public void setViewMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getColumn() {
        return mode;
    }

    @Override
    public void setColumn(int column) {
        this.mode = column;
    }

    @Override
    public int getTabColumn() {
        return mode;
    }

    @Override
    public void setTabColumn(int column) {
        this.mode = column;
    }

    // ------------------------------------------------------------------ row margins

    @Override
    public void setBottomMargin(int margin) {
        bottomMargin = margin;
        // With a font height of 15 the base is 17, so a margin of 4 gives rows of 21. A margin of
        // 0 sets the height to 0, which lets the renderer size each row.
        tree.setRowHeight(margin > 0 ? baseRowHeight() + margin : 0);
    }

    @Override
    public int getNameMargin() {
        return 0;
    }

    /** Name and id take a second line of text. */
    @Override
    public int getNameIdMargin() {
        // One extra base row, for the second line of text.
        return baseRowHeight();
    }

    private int baseRowHeight() {
        java.awt.Font font = tree.getFont();
        // The font's line height plus 2 pixels, or 18 when the tree has no font.
        return font == null ? 18 : tree.getFontMetrics(font).getHeight() + 2;
    }
}
