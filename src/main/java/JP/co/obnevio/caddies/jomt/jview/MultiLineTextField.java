package JP.co.obnevio.caddies.jomt.jview;

/**
 * MultiLineTextField
 */
public class MultiLineTextField {
}
