package JP.co.obnevio.caddies.jomt.jview;

/**
 * SingleLineTextField
 */
public class SingleLineTextField {
}
