package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The panel peer of the Swing view factory.
 */
public class PanelPeer {
}
