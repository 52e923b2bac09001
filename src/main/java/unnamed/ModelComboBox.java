package unnamed;

import javax.swing.JComboBox;

/**
 * Combo box of model elements, showing their names.
 */
public class ModelComboBox extends JComboBox {
}
