package JP.co.obnevio.caddies.jomt.jview;

/**
 * SelectableTab
 */
public class SelectableTab {
}
