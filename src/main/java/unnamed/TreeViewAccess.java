/*
 * Exposes a JTree through the TreeEditSupport interface, so callers work with plain Objects and
 * Lists instead of TreePath arrays. Every tree method casts the inherited component field to
 * JTree, so that field must hold a JTree. Path arguments and results are TreePath objects typed as
 * Object. getUserObject unwraps a path to the user object of its last DefaultMutableTreeNode.
 */
package unnamed;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeViewAccess extends ComponentAdapter implements TreeEditSupport {

    public TreeViewAccess(JTree jtree) {
        super(jtree);
    }

    @Override
    public TreeCellEditor getCellEditor() {
        return ((JTree) component).getCellEditor();
    }

    @Override
    public Object[] getSelectionPaths() {
        // JTree returns null here when nothing is selected, as does getSelectionPath.
        return ((JTree) component).getSelectionPaths();
    }

    @Override
    public void setSelectionPaths(List list) {
        // A null list leaves the selection as it is; an empty list passes an empty array, which
        // clears it.
        if(list == null) {
            return;
        }

        TreePath atreepath[] = new TreePath[list.size()];
        for(int i = 0; i < list.size(); i++) {
            // Each element must be a TreePath; anything else throws ClassCastException before the
            // tree is touched.
            atreepath[i] = (TreePath)list.get(i);
        }
    
        ((JTree) component).setSelectionPaths(atreepath);
    }

    @Override
    public boolean isEditing() {
        return ((JTree) component).isEditing();
    }

    @Override
    public void setEditable(boolean flag) {
        ((JTree) component).setEditable(flag);
    }

    @Override
    public Object getPathForLocation(int i, int j) {
        // Returns null when the point is not over a node.
        return ((JTree) component).getPathForLocation(i, j);
    }

    @Override
    public void clearSelection() {
        ((JTree) component).clearSelection();
    }

    @Override
    public void repaint() {
        component.repaint();
    }

    @Override
    public void addSelectionPath(Object obj) {
        ((JTree) component).addSelectionPath((TreePath)obj);
    }

    @Override
    public TreeCellRenderer getCellRenderer() {
        return ((JTree) component).getCellRenderer();
    }

    @Override
    public Object getSelectionPath() {
        return ((JTree) component).getSelectionPath();
    }

    @Override
    public int getClosestRowForLocation(int i, int j) {
        // Returns -1 when the tree has no viewable rows.
        return ((JTree) component).getClosestRowForLocation(i, j);
    }

    @Override
    public int getRowCount() {
        return ((JTree) component).getRowCount();
    }

    @Override
    public void scrollRowToVisible(int i) {
        ((JTree) component).scrollRowToVisible(i);
    }

    @Override
    public Object getUserObject(Object obj) {
        // The path's last component must be a DefaultMutableTreeNode, or the cast throws
        // ClassCastException; a null path throws NullPointerException.
        TreePath treepath = (TreePath)obj;
        Object obj2 = treepath.getLastPathComponent();
        obj2 = ((DefaultMutableTreeNode)obj2).getUserObject();
        return obj2;
    }

    @Override
    public void updateUI() {
        // later: the modes call it from the cell editor's events, while the tree's UI still ends
        // the edit
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            // invokeLater queues this behind the events already pending, so updateUI returns
            // before the tree's UI is rebuilt.
            public void run() {
                ((JTree) component).updateUI();
            }
        });
    }
}
