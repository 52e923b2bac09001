package unnamed;

import javax.swing.DefaultCellEditor;

/**
 * Table cell editor with a combo box.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {
}
