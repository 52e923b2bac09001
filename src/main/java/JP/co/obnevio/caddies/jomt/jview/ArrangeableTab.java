package JP.co.obnevio.caddies.jomt.jview;

/**
 * ArrangeableTab
 */
public class ArrangeableTab {
}
