package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer of combo box cells: the cell is drawn as a combo box showing the value
 * (a model element by its name).
 */
public class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {

    public ComboBoxCellRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        removeAllItems();
        if (value instanceof UModelElement) {
            addItem(((UModelElement) value).getNameString());
        } else if (value != null) {
            addItem(value.toString());
        }
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
