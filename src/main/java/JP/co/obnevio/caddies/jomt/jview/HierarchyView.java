package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The diagram hierarchy tab of the project view: the diagrams of the project by their nesting.
 */
public class HierarchyView extends TreeUIView {

    public HierarchyView(DefaultTreeModel model) {
        super(new JTree(model));
    }

    @Override
    public String getViewTitle() {
        return "Hierarchy";
    }
}
