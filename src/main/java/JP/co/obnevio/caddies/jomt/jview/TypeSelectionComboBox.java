package JP.co.obnevio.caddies.jomt.jview;

/**
 * The type combo box of the property tabs: the candidate types are listed, a type can be typed;
 * the list shows up to 20 rows.
 */
public class TypeSelectionComboBox extends TypeComboBox {

    private static final long serialVersionUID = 1L;

    public TypeSelectionComboBox() {
        super();
        setMaximumRowCount(20);
    }
}
