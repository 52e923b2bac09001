package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The Swing peer of a UI view.
 */
public class UIViewPeer {
}
