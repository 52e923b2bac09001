package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JComboBox;

/**
 * A combo box of a property tab. The property commands find the edited value through the combo
 * box that fired the event.
 */
public class PropertyComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    public PropertyComboBox() {
        super();
    }

    public PropertyComboBox(Object[] items) {
        super(items);
    }

    /** Selects the item of a boolean value. */
    public void setSelectedItem(boolean value) {
        setSelectedItem(Boolean.valueOf(value));
    }
}
