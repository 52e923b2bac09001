package unnamed;

import javax.swing.JTree;

/**
 * The structure tree as a toolkit-neutral component; the presentation editor opened from the tree
 * is placed over it.
 */
public class TreeComponent extends ComponentAdapter {

    public TreeComponent(JTree tree) {
        super(tree);
    }

    public JTree getTree() {
        return (JTree) component;
    }
}
