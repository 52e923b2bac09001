package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the feature table of a classifier panel: the first column is the visibility
 * check (Boolean, the only editable column), the others show the feature. The rows can be
 * sorted by a column, each further sort of the same column reversing the order.
 */
public class FeatureTableModel extends DefaultTableModel {

    private int sortedColumn = -1;

    private boolean ascending = true;

    public FeatureTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData == null ? new Object[0][columnNames.length] : rowData, columnNames);
    }

    @Override
    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    /**
     * Sorts the rows by the text of the given column.
     */
    public void sortByColumn(final int column) {
        if (column == sortedColumn) {
            ascending = !ascending;
        } else {
            sortedColumn = column;
            ascending = true;
        }
        Object[] rows = getDataVector().toArray();
        Arrays.sort(rows, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Object v1 = ((Vector) o1).get(column);
                Object v2 = ((Vector) o2).get(column);
                String s1 = v1 == null ? "" : v1.toString();
                String s2 = v2 == null ? "" : v2.toString();
                int c = s1.compareToIgnoreCase(s2);
                return ascending ? c : -c;
            }
        });
        getDataVector().clear();
        for (int i = 0; i < rows.length; i++) {
            getDataVector().add((Vector) rows[i]);
        }
        fireTableDataChanged();
    }
}
