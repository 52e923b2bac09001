package JP.co.obnevio.caddies.jomt.jview;

/**
 * SelectionView
 */
public class SelectionView {
}
