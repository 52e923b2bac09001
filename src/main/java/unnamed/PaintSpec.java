package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A scrollable table of a list view (such as the diagram list of the project view).
 */
public class PaintSpec extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private final MatrixTable table;
    private final boolean editable;

    /**
     * @param showHeader     whether the column headers are shown
     * @param sortable       whether clicking a header sorts the rows
     * @param editable       whether cells can be edited in place
     * @param multiSelection whether several rows can be selected
     */
    public PaintSpec(boolean showHeader, boolean sortable, boolean editable,
            boolean multiSelection) {
        this.editable = editable;
        this.table = new MatrixTable(new MatrixTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return PaintSpec.this.editable;
            }
        });
        table.setAutoCreateRowSorter(sortable);
        table.setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
            : ListSelectionModel.SINGLE_SELECTION);
        if (!showHeader) {
            table.setTableHeader(null);
        }
        setViewportView(table);
    }

    public JTable getTable() {
        return table;
    }
}
