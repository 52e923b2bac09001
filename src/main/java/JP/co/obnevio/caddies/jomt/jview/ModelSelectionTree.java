package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;

/**
 * The tree of the module chooser.
 */
public class ModelSelectionTree extends JTree {

    public ModelSelectionTree() {
        super(new javax.swing.tree.DefaultTreeModel(new JomtTreeNode("")));
    }
}
