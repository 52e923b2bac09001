package unnamed;

import java.util.List;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree view with cell editing, row lookup by coordinates, and selection by row, value or list.
 * setEditable3 switches editing on or off.
 */
public interface TreeEditSupport extends BoundedContainer {
    public TreeCellEditor getEditor();
    public Object[] getValues();
    public boolean isEditable();
    public void setEditable3(boolean editable);
    public void startEditing();
    public void stopEditing();
    public TreeCellRenderer getRenderer();
    public int getRowAt(int x, int y);
    public int getSelectionCount();
    public void setSelectedRow(int row);
    public void setSelection(List selection);
    public Object getCellValue(int x, int y);
    public void setSelectedValue(Object value);
    public Object getSelectedValue();
    public Object resolveValue(Object value);
    public void clearSelection();
}
