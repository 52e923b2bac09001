package JP.co.obnevio.caddies.jomt.jview;

/**
 * ChooserOptions
 */
public class ChooserOptions {
}
