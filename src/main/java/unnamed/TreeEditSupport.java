/*
 * Tree-view operations on a BoundedContainer: reading and writing the selection, editing state,
 * access to the editor and renderer, row lookup by location, scrolling, repaint and UI refresh.
 * Paths, user objects and locations are typed as Object.
 */
package unnamed;

import java.util.List;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public interface TreeEditSupport extends BoundedContainer {
    public TreeCellEditor getCellEditor();
    public Object[] getSelectionPaths();
    public boolean isEditing();
    public void setEditable(boolean editable);
    public void clearSelection();
    public void repaint();
    public TreeCellRenderer getCellRenderer();
    public int getClosestRowForLocation(int x, int y);
    public int getRowCount();
    public void scrollRowToVisible(int row);
    public void setSelectionPaths(List selection);
    public Object getPathForLocation(int x, int y);
    public void addSelectionPath(Object value);
    public Object getSelectionPath();
    public Object getUserObject(Object value);
    public void updateUI();
}
