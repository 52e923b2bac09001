/*
 * Shows a GolfProperties object as a two-column table of name and value, where only the value
 * column can be edited. The constructor reads the property keys once and sorts them, so the rows
 * keep a fixed order. The inner model reads labels through the callback and values from the
 * properties each time a cell is asked for. Edits are written straight back into the same
 * properties object. Keys added to the properties later get no row.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;

/**
 * The Swing property panel: a table of the properties, one row a key (shown with its label from
 * the callback, key + ".label", when the callback has one) and its value, which may be edited;
 * an edited value is put into the properties.
 */
public class SwingPropertyPanel extends PropertyPanel {

    private static final long serialVersionUID = 1L;

    private final PropertyCallback callback;

    private final GolfProperties properties;

    private final List<String> keys = new ArrayList<String>();

    public SwingPropertyPanel(PropertyCallback callback, GolfProperties properties) {
        setLayout(new BorderLayout());
        this.callback = callback;
        this.properties = properties;
        // With null properties the key list stays empty, so the row count is zero and the model
        // never calls the properties.
        if (properties != null) {
            for (Object key : properties.keySet()) {
                keys.add(String.valueOf(key));
            }
            // Row i is always keys.get(i), so this sort fixes the order in which the rows are
            // shown.
            Collections.sort(keys);
        }
        JTable table = new JTable(new Model());
        table.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private String labelOf(String key) {
        // For the key "font.size" the callback is asked for "font.size.label"; with a null
        // callback or no such label, the raw key is shown.
        String label = callback == null ? null : callback.getString(key + ".label");
        return label == null ? key : label;
    }

    private final class Model extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return keys.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        @Override
        public Object getValueAt(int row, int column) {
            String key = keys.get(row);
            return column == 0 ? labelOf(key) : properties.getString(key);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 1) {
                // Clearing a cell stores an empty string rather than null.
                properties.setProperty(keys.get(row), value == null ? "" : value.toString());
                fireTableCellUpdated(row, column);
            }
        }
    }
}
