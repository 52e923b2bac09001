package JP.co.obnevio.caddies.jomt.jview;

/**
 * A combo box of the values true and false (the tab adds the two items).
 */
public class BooleanComboBox extends PropertyComboBox {

    private static final long serialVersionUID = 1L;

    public BooleanComboBox() {
        super();
    }

    /** Whether true is selected. */
    public boolean isSelectedTrue() {
        return Boolean.TRUE.equals(getSelectedItem());
    }
}
