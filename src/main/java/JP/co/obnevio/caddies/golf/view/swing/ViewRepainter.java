package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The peer of views shown in dialogs.
 */
public class ViewRepainter extends UIViewPeer {
}
