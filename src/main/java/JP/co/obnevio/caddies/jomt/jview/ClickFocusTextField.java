package JP.co.obnevio.caddies.jomt.jview;

/**
 * ClickFocusTextField
 */
public class ClickFocusTextField {
}
