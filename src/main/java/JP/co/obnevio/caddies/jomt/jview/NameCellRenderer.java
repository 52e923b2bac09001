package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws element names in a tree; while an edit is not accepted (the name being typed is
 * invalid) the text is shown in the error colour.
 */
public class NameCellRenderer extends DefaultTreeCellRenderer {

    private boolean editAccepted = true;

    public void setEditAccepted(boolean accepted) {
        editAccepted = accepted;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean focus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
        if (!editAccepted && selected) {
            setForeground(java.awt.Color.red);
        }
        return this;
    }
}
