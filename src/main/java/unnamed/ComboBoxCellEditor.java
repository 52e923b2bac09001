package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table cell editor with a combo box: the cell's value is selected in the combo when editing
 * starts, and the selected item is the edited value.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {

    private final JComboBox comboBox;

    public ComboBoxCellEditor(JComboBox comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        Component editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        comboBox.setSelectedItem(value);
        return editor;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }
}
