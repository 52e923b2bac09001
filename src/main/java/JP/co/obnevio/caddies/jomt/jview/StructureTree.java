package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree of model elements in the project view.
 */
public class StructureTree extends JTree {

    public StructureTree(TreeModel model) {
        super(model);
    }
}
