/*
 * Draws a boolean table cell as a centred, borderless check box. The table reuses this one
 * instance for each cell it paints, so every call resets the state, copies the table's selection
 * colours and greys out the box where the cell cannot be edited.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a boolean table cell as a centred check box.
 */
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public BooleanCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focus, int row, int column) {
        // Anything other than Boolean.TRUE, including null or a string "true", shows unchecked.
        setSelected(Boolean.TRUE.equals(value));
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        setEnabled(table.isCellEditable(row, column));
        return this;
    }
}
