package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The alias tab of the project view: the structure tree showing the aliases of the elements.
 */
public class AliasViewTree extends JPanel {

    private final StructureViewTree tree;

    public AliasViewTree(StructureTreeModel model) {
        super(new BorderLayout());
        tree = new StructureViewTree(model);
        tree.setAliasEnabled(true);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /** The structure tree of the tab (the JTree showing the aliases). */
    public StructureViewTree getTree() {
        return tree;
    }

    public StructureViewTree getStructureTree() {
        return tree;
    }
}
