package JP.co.obnevio.caddies.jomt.jview;

/**
 * StereotypeListView
 */
public class StereotypeListView {
}
