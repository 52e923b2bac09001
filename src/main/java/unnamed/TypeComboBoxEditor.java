package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editor of a type combo box: shows a model element by its name.
 */
public class TypeComboBoxEditor extends BasicComboBoxEditor {
}
