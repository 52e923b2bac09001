package JP.co.obnevio.caddies.jomt.jview;

/**
 * A combo box of model elements whose first item is a placeholder for "none".
 */
public class ElementComboBox extends PropertyComboBox {

    private static final long serialVersionUID = 1L;

    /** The item that stands for no element. */
    public static final String PLACEHOLDER = "<<Unspecified>>";

    public ElementComboBox() {
        super();
    }
}
