package JP.co.obnevio.caddies.jomt.jview;

/**
 * ChooserFilter
 */
public class ChooserFilter {
}
