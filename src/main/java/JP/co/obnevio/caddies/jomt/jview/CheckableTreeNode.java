package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

/**
 * A tree node that shows a check box (the renderers of the selection trees draw one only for
 * these nodes).
 */
public class CheckableTreeNode extends JomtTreeNode {

    private static final long serialVersionUID = 1L;

    public CheckableTreeNode(PresentationHolder holder) {
        super(holder);
    }

    public CheckableTreeNode(Object userObject) {
        super(userObject);
    }
}
