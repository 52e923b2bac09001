package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.TreeNode;

/**
 * Gives the root of the element chooser trees.
 */
public class StructureTreeChooserDialog {

    private StructureTreeChooserDialog() {
    }

    /** The node of the current project's root model. */
    public static TreeNode createProjectRoot() {
        return ClassifierChooserDialog.getRootNode();
    }
}
