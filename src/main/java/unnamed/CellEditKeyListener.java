package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTable;

/**
 * Keys of a property table: F2 starts editing the name cell of the selected row, and Delete
 * empties the cell of the clearable column of the selected row (a value that may be left
 * empty, such as a type modifier). Only rows that show an element of the listed items react.
 */
public class CellEditKeyListener extends KeyAdapter {

    private JTable table;

    private List items;

    private int nameColumn = 0;

    private int clearableColumn = -1;

    /** The column (of the table model) whose cell F2 edits. */
    public void setNameColumn(int column) {
        nameColumn = column;
    }

    /** The column (of the table model) whose cell Delete empties; -1 for none. */
    public void setClearableColumn(int column) {
        clearableColumn = column;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /** The elements of the rows, in row order. */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (table == null || table.isEditing()) {
            return;
        }
        int row = table.getSelectedRow();
        if (row < 0 || items == null || table.convertRowIndexToModel(row) >= items.size()) {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_F2) {
            int column = table.convertColumnIndexToView(nameColumn);
            if (column >= 0 && table.editCellAt(row, column)) {
                table.getEditorComponent().requestFocusInWindow();
            }
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE && clearableColumn >= 0
                && clearableColumn < table.getModel().getColumnCount()) {
            int modelRow = table.convertRowIndexToModel(row);
            Object value = table.getModel().getValueAt(modelRow, clearableColumn);
            if (value != null && value.toString().length() > 0) {
                table.getModel().setValueAt("", modelRow, clearableColumn);
            }
            e.consume();
        }
    }
}
