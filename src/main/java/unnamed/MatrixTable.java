package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of a matrix, requirement or list view: a JTable whose model knows the table, so model
 * rows can be converted to view rows.
 */
public class MatrixTable extends JTable {

    private static final long serialVersionUID = 1L;

    public MatrixTable() {
        super();
    }

    public MatrixTable(TableModel model) {
        super(model);
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        if (model instanceof MatrixTableModel) {
            ((MatrixTableModel) model).setTable(this);
        }
    }
}
