package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Remembers the element selected last in a chooser tree.
 */
public class TargetSelectionListener implements TreeSelectionListener {

    private Object selected;

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        Object node = e.getPath() != null ? e.getPath().getLastPathComponent() : null;
        selected = null;
        if (node instanceof JomtTreeNode
                && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
            selected = ((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement();
        }
    }

    /** The element of the selected node, or null. */
    public Object getSelected() {
        return selected;
    }
}
