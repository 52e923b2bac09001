package unnamed;

import javax.swing.JTable;

/**
 * The table of a matrix, requirement table or use case description view as a toolkit-neutral
 * component; {@link #getTable()} (= getComponent()) is the table. As a {@link TreeAccess} it
 * gives the selected cell and the value of a cell.
 */
public class MatrixViewHolder extends ComponentAdapter implements TreeAccess {

    public MatrixViewHolder(JTable table) {
        super(table);
    }

    public JTable getTable() {
        return (JTable) component;
    }

    /** The selected row (view index), -1 when none. */
    public int getSelectedRow() {
        return getTable().getSelectedRow();
    }

    /** The selected column (view index), -1 when none. */
    public int getSelectedColumn() {
        return getTable().getSelectedColumn();
    }

    /** The value of the cell at the column and row (view indexes). */
    public Object getCell(int column, int row) {
        return getTable().getValueAt(row, column);
    }
}
