package unnamed;

import javax.swing.DefaultListCellRenderer;

/**
 * List cell renderer of a combo box showing model elements by name.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer {
}
