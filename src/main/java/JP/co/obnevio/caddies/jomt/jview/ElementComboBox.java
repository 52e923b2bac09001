package JP.co.obnevio.caddies.jomt.jview;

/**
 * ElementComboBox
 */
public class ElementComboBox {
}
