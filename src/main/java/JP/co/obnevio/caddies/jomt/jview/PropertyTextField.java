package JP.co.obnevio.caddies.jomt.jview;

/**
 * PropertyTextField
 */
public class PropertyTextField {
}
