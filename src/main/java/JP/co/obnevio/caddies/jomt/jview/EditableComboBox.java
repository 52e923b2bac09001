package JP.co.obnevio.caddies.jomt.jview;

/**
 * A combo box of a property tab in which a value can also be typed.
 */
public class EditableComboBox extends PropertyComboBox {

    private static final long serialVersionUID = 1L;

    public EditableComboBox() {
        super();
        setEditable(true);
    }
}
