package JP.co.obnevio.caddies.jomt.jview;

/**
 * PropertyComboBox
 */
public class PropertyComboBox {
}
