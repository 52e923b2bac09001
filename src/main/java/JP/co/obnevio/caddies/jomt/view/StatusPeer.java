package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;

/**
 * Peer of the status bar, supplied by the ViewPeerFactory of the toolkit in use.
 */
public interface StatusPeer extends ViewPeer {
}
