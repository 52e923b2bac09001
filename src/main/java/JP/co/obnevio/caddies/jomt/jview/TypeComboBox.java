package JP.co.obnevio.caddies.jomt.jview;

/**
 * TypeComboBox
 */
public class TypeComboBox {
}
