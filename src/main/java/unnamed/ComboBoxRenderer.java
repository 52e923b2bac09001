package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * List cell renderer of a combo box showing model elements by name; subclasses choose the text
 * with getDisplayText. The renderer takes the combo's font.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer {

    protected final JComboBox comboBox;

    public ComboBoxRenderer(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(getDisplayText(value));
        if (comboBox != null) {
            setFont(comboBox.getFont());
        }
        return this;
    }

    /** The text shown for an entry: a model element's name, or the value's text. */
    protected String getDisplayText(Object value) {
        if (value instanceof UModelElement) {
            return ((UModelElement) value).getNameString();
        }
        return value == null ? "" : value.toString();
    }
}
