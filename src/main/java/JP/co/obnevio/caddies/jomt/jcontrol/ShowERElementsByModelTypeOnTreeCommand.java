/*
 * Switches the structure tree and the alias tree between showing the physical and the logical ER
 * model, then reloads the ER model node in the active tree without losing its expansion state.
 * setArgumentString must supply the model type before execute runs, and any other string makes
 * execute do nothing. The flag changes run inside a document transaction, which is aborted when
 * any of them throws. refreshTree then finds the first child of the root whose element is an ER
 * model, records which paths below it are expanded, reloads that subtree and expands the recorded
 * paths again.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.DiagramNameEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import unnamed.AbstractCommand;

public class ShowERElementsByModelTypeOnTreeCommand extends AbstractCommand {
    /**
     * Set from the command argument; only "Physical Model" and "Logical Model" lead to any action,
     * and null counts as unsupported.
     */
    private String modelType = null;

    @Override
    public void setArgumentString(String str) {
        modelType = str;
    }

    @Override
    public void execute() {
        if (!isModelTypeSupported()) return;

        try {
            JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
            try {
                StructureViewTree tree = JomtUtilities.getStructureViewTree();
                AliasViewTree aliasTree = JomtUtilities.getAliasViewTree();
                // Going on needs just one of the two trees, so each flag update below checks its
                // own tree for null.
                if (tree == null && aliasTree == null) return;

                // Every inner catch aborts this transaction before it returns or reports, so a
                // failed flag change is not committed.
                doc.beginTransaction();

                if("Physical Model".equals(modelType)){
                    if (tree != null) tree.setShowPhysicalModel(true);
                    if (aliasTree != null) aliasTree.getTree().setShowPhysicalModel(true);
                }else if ("Logical Model".equals(modelType)){
                    if (tree != null) tree.setShowPhysicalModel(false);
                    if (aliasTree != null) aliasTree.getTree().setShowPhysicalModel(false);
                }

                doc.endTransaction();

                // The reload happens only after endTransaction returns normally; any exception
                // before it skips the refresh.
                refreshTree();
            } catch (UMLSemanticsException ex) {
                doc.abortTransaction();
                return;
            } catch (ERException ex) {
                MessageDialogs.showError("er", ex.getMessage());
                doc.abortTransaction();
                return;
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    private boolean isModelTypeSupported() {
        return "Physical Model".equals(modelType) || "Logical Model".equals(modelType);
    }

    /**
     * Each guard returns quietly, so a tree with a non-default model or without an ER model node
     * is simply not refreshed. The expanded paths are taken before reload, because
     * DefaultTreeModel.reload collapses the reloaded subtree.
     */
    private void refreshTree() {
        JTree tree = getActiveTree();
        if (tree == null || !(tree.getModel() instanceof DefaultTreeModel)) return;
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
        if (!(treeModel.getRoot() instanceof TreeNode)) return;
        JomtTreeNode target = findErModelNode((TreeNode) treeModel.getRoot());
        if (target == null) return;
        List expandedPaths = collectExpandedPaths(tree, target);
        treeModel.reload(target);
        expandPaths(tree, expandedPaths);
    }

    /**
     * The alias tree is used only when the diagram view's current UI view is the name editor;
     * otherwise the structure tree is used, and if that is null refreshTree stops.
     */
    private JTree getActiveTree() {
        DiagramView2 dv = AppContext.application.getDiagramView2();
        if (dv != null && dv.getCurrentUIView() instanceof DiagramNameEditor) {
            return JomtUtilities.getAliasViewTree().getTree();
        }
        return JomtUtilities.getStructureViewTree();
    }

    /**
     * Looks only at the direct children of the given node, not deeper, and returns the first whose
     * user object holds a UModel that SimpleModel.isERModel accepts, or null.
     */
    private JomtTreeNode findErModelNode(TreeNode parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if (!(child instanceof JomtTreeNode)) continue;
            JomtTreeNode jomtNode = (JomtTreeNode) child;
            if (!(jomtNode.getUserObject() instanceof PresentationHolder)) continue;
            PresentationHolder ph = (PresentationHolder) jomtNode.getUserObject();
            if (ph.getElement() instanceof UModel && SimpleModel.isERModel((UModel) ph.getElement())) {
                return jomtNode;
            }
        }
        return null;
    }

    /**
     * Depth-first: adds this node's path if it is expanded, then recurses into non-leaf children
     * only. Example: target expanded, child A expanded, child B collapsed gives [target, A], and
     * B's children are still visited. The cast requires every descendant to be a
     * DefaultMutableTreeNode.
     */
    private List collectExpandedPaths(JTree tree, DefaultMutableTreeNode parent) {
        List paths = new ArrayList();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        TreePath path = new TreePath(model.getPathToRoot(parent));
        if (tree.isExpanded(path)) paths.add(path);
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (!child.isLeaf()) {
                paths.addAll(collectExpandedPaths(tree, child));
            }
        }
        return paths;
    }

    /**
     * Paths arrive in parent-before-child order, so parents are expanded before their children.
     */
    private void expandPaths(JTree tree, List paths) {
        for (Iterator it = paths.iterator(); it.hasNext();) {
            TreePath path = (TreePath) it.next();
            tree.expandPath(path);
        }
    }
}
