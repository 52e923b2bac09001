package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The model of a {@link MatrixTable}: rows of cell values, and the conversion of its row indexes
 * to those of the (possibly sorted) table showing it.
 */
public class MatrixTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private transient JTable table;

    public MatrixTableModel() {
        super();
    }

    public MatrixTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    void setTable(JTable table) {
        this.table = table;
    }

    /** The view row showing the given model row (the same when the table is not sorted). */
    public int toViewRow(int modelRow) {
        return table == null ? modelRow : table.convertRowIndexToView(modelRow);
    }

    /** The model row shown at the given view row. */
    public int toModelRow(int viewRow) {
        return table == null ? viewRow : table.convertRowIndexToModel(viewRow);
    }

    /** Cells are edited through commands, not in place. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
