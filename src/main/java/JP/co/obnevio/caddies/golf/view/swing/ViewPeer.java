package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The peer of a view.
 */
public interface ViewPeer {
}
