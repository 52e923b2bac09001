package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The peer of views that are panels of the main window.
 */
public class PanelPeer extends UIViewPeer {
}
