package JP.co.obnevio.caddies.jomt.jview;

/**
 * BooleanComboBox
 */
public class BooleanComboBox {
}
