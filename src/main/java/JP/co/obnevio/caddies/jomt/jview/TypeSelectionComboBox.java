package JP.co.obnevio.caddies.jomt.jview;

/**
 * TypeSelectionComboBox
 */
public class TypeSelectionComboBox {
}
