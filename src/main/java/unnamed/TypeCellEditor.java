package unnamed;

import javax.swing.DefaultCellEditor;

/**
 * Table cell editor choosing a type in a combo box.
 */
public class TypeCellEditor extends DefaultCellEditor {
}
