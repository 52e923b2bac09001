package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The scroll pane showing the table of a matrix.
 */
public class MatrixTablePane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private final JTable table;

    public MatrixTablePane(JTable table) {
        super(table);
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }
}
