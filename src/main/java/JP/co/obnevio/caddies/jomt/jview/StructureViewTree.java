package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * The structure tree of the project view: packages, classifiers, diagrams and features of the
 * project as {@link JomtTreeNode}s.
 */
public class StructureViewTree extends ClassifierView {

    /** Whether ER models show physical names. */
    private boolean showPhysicalModel = false;

    /** Whether element aliases are shown instead of names. */
    private boolean aliasEnabled = false;

    public StructureViewTree(StructureTreeModel model) {
        super(model);
        setRootVisible(true);
        setShowsRootHandles(true);
        setCellRenderer(new StructureCellRenderer());
    }

    public StructureTreeModel getStructureModel() {
        return getModel();
    }

    @Override
    public StructureTreeModel getModel() {
        return (StructureTreeModel) super.getModel();
    }

    public boolean isPhysicalModel() {
        return showPhysicalModel;
    }

    public void setShowPhysicalModel(boolean physical) {
        showPhysicalModel = physical;
        repaint();
    }

    public boolean isAliasEnabled() {
        return aliasEnabled;
    }

    /** Shows aliases instead of names (the alias view). */
    public void setAliasEnabled(boolean aliasEnabled) {
        this.aliasEnabled = aliasEnabled;
        repaint();
    }

    /** Selects the node of the element and scrolls to it. */
    public void select(UModelElement element) {
        JomtTreeNode node = getStructureModel().getTreeNode(element);
        if (node == null) {
            return;
        }
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    public void deselectAll() {
        clearSelection();
    }
}
