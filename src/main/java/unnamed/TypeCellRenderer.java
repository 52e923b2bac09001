package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer showing a type by its name.
 */
public class TypeCellRenderer extends DefaultTableCellRenderer {
}
