package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;

/**
 * Peer of the window layout, supplied by the ViewPeerFactory of the toolkit in use.
 */
public interface LayoutPeer extends ViewPeer {
}
