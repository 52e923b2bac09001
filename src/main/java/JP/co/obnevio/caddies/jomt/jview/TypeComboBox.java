package JP.co.obnevio.caddies.jomt.jview;

/**
 * An editable combo box of types (classifiers or type expressions, or a typed name).
 */
public class TypeComboBox extends EditableComboBox {

    private static final long serialVersionUID = 1L;

    public TypeComboBox() {
        super();
    }
}
