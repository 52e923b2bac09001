package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer of combo box cells.
 */
public class ComboBoxCellRenderer extends DefaultTableCellRenderer {
}
