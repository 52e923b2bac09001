/*
 * Table model for ProjectPermissionDialog that decides which cells are editable from the value
 * class of their column. As a side effect of that check, it enables or disables the dialog's
 * delete button.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.util.Vector;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import unnamed.GroupInfo;
import unnamed.SortableTableModel;

class UserGroupTableModel extends SortableTableModel {

    final ProjectPermissionDialog panel;

    /**
     * コンストラクタ。<Br>
     * @param panel ProjectPermissionDialog
     */
    public UserGroupTableModel(ProjectPermissionDialog panel) {
        super(4);
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        Class currColumnType = getColumnClass(column);
        Object currObject = dataVector.elementAt(row)
                .elementAt(column);
        // This runs on every editability query, so the delete button follows the last cell asked
        // about. It is off only when that cell holds the administrators group.
        if (currObject instanceof GroupInfo
                && ((GroupInfo) currObject).getName().equals(
                "administrators")) {
            panel.deleteButton.setEnabled(false);
        } else {
            panel.deleteButton.setEnabled(true);
        }
        // Only cells of class Boolean whose current value is false are editable, so a box can be
        // ticked but never unticked by editing.
        return (currColumnType == Boolean.class) && !((Boolean) getValueAt(row, column)).booleanValue();
    }

    /**
     * 列名から列番号を返します。見つからない場合は -1 を返します。
     */
    protected int findColumnIndex(String name) {
        int i = -1;
        for (int j = 0; j < getColumnCount(); j++) {
            String columnName = getColumnName(j);
            if (columnName.equals(name)) {
                i = j;
                break;
            }
        }
        return i;
    }

    @Override
    public Class getColumnClass(int column) {
        // The class of a column comes from its cell in row 0, so each column must hold one kind of
        // value in every row.
        Vector rowVector = dataVector.elementAt(0);
        return ColorParser.getValueClass(rowVector.elementAt(column));
    }
}
