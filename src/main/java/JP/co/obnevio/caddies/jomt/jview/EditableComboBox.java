package JP.co.obnevio.caddies.jomt.jview;

/**
 * EditableComboBox
 */
public class EditableComboBox {
}
