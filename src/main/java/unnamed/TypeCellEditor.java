/*
 * Wraps a shared combo box as a table cell editor that starts only on a double click. On opening,
 * it selects a classifier value, or shows the classifier's name as text when the combo does not
 * take it as the selection. On closing, it returns either the chosen classifier or the raw text
 * typed into the combo.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table cell editor choosing a type in a combo box: the combo shows the cell's type (a
 * classifier, or its name) and hands back what was chosen or typed.
 */
public class TypeCellEditor extends DefaultCellEditor {

    private final JComboBox typeCombo;

    public TypeCellEditor(JComboBox typeCombo) {
        super(typeCombo);
        this.typeCombo = typeCombo;
        // A single click therefore selects the cell without starting an edit.
        setClickCountToStart(2);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        Component editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (value instanceof UModelElement) {
            typeCombo.setSelectedItem(value);
            // If the element did not become the selection, an editable combo still shows the
            // element's name so the user can edit it.
            if (typeCombo.getSelectedItem() != value && typeCombo.isEditable()) {
                typeCombo.getEditor().setItem(((UModelElement) value).getNameString());
            }
        } else {
            // Any other value is selected as its text, and null as the empty string.
            typeCombo.setSelectedItem(value == null ? "" : value.toString());
        }
        return editor;
    }

    @Override
    public Object getCellEditorValue() {
        Object selected = typeCombo.getSelectedItem();
        // An editable combo returns whatever is in its editor unless an element is chosen, so
        // typed text counts even before the combo commits it. A null editor item becomes the empty
        // string.
        if (typeCombo.isEditable() && !(selected instanceof UModelElement)) {
            Object typed = typeCombo.getEditor().getItem();
            return typed == null ? "" : typed;
        }
        return selected;
    }
}
