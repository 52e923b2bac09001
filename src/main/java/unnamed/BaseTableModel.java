package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of property tables that can sort its rows by a column. Each sort of a column
 * turns its direction around (ascending first); model elements compare by name, other values by
 * their text, and empty cells come first.
 */
public class BaseTableModel extends DefaultTableModel {

    private final Map ascending = new HashMap();

    public BaseTableModel() {
        super();
    }

    public BaseTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    /** Sorts the rows by the given column, in the opposite direction of the last sort of it. */
    public void sortByColumn(final int column) {
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        Integer key = Integer.valueOf(column);
        final boolean up = !Boolean.TRUE.equals(ascending.get(key));
        ascending.put(key, Boolean.valueOf(up));
        Vector rows = getDataVector();
        Collections.sort(rows, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = textOf(((List) o1).get(column));
                String s2 = textOf(((List) o2).get(column));
                int result = s1.compareToIgnoreCase(s2);
                return up ? result : -result;
            }
        });
        fireTableDataChanged();
    }

    /** Whether the last sort of the column was ascending. */
    public boolean isAscending(int column) {
        return Boolean.TRUE.equals(ascending.get(Integer.valueOf(column)));
    }

    private static String textOf(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof UModelElement) {
            String name = ((UModelElement) value).getNameString();
            return name == null ? "" : name;
        }
        return value.toString();
    }
}
