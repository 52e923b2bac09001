package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.StructureView;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;

/**
 * The controller of a structure tree shown elsewhere than in the structure tab (the alias tab).
 */
public class StructureViewController extends StructureView {

    public StructureViewController(StructureViewTree tree) {
        super(tree);
    }
}
