package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree of the project view whose nodes can be checked (for selecting elements).
 */
public class SelectableTree extends JTree {

    public SelectableTree(TreeModel model) {
        super(model);
    }
}
