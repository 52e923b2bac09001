package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.tree.TreeNode;

/**
 * The tree of the model chooser: the whole structure of the project under the given root.
 */
public class TreeChooserModel extends StructureTreeModel {

    public TreeChooserModel(TreeNode root) {
        super(root);
        if (root instanceof JomtTreeNode
                && ((JomtTreeNode) root).getUserObject() instanceof PresentationHolder) {
            Object element = ((PresentationHolder) ((JomtTreeNode) root).getUserObject()).getElement();
            if (element instanceof UModelElement) {
                createTreeNodes((UModelElement) element);
            }
        }
    }
}
