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

    private int bottomMargin = 0;

    public StructureView(Project project) {
        this(createTree(project));
    }

    protected StructureView(StructureViewTree tree) {
        super(tree);
    }

    private static StructureViewTree createTree(Project project) {
        JomtTreeNode root;
        UModelElement model = null;
        if (project != null) {
            model = ModelAccess.getRootModel(project.doc);
        }
        if (model != null) {
            root = new JomtTreeNode(new PresentationHolder(model));
            root.setModelType("model");
        } else {
            root = new JomtTreeNode("(no project)");
        }
        StructureTreeModel treeModel = new StructureTreeModel(root);
        if (model != null) {
            treeModel.createTreeNodes(model);
        }
        return new StructureViewTree(treeModel);
    }

    @Override
    public JTree getTree() {
        return tree;
    }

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
        if (item instanceof UModelElement) {
            getStructureTree().getModel().createTreeNodes((UModelElement) item);
        }
    }

    @Override
    public void setVisible(boolean visible) {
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
        return getRowHeight();
    }

    @Override
    public List getSelectedNodes() {
        List nodes = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i].getLastPathComponent() instanceof JomtTreeNode) {
                nodes.add(paths[i].getLastPathComponent());
            }
        }
        return nodes;
    }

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
        tree.clearSelection();
        selectElement(element);
    }

    @Override
    public void refresh() {
        getStructureTree().getModel().reload();
    }
}
