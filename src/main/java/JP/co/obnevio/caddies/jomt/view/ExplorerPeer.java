package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;

/**
 * Peer of the structure tree explorer, supplied by the ViewPeerFactory of the toolkit in use.
 */
public interface ExplorerPeer extends ViewPeer {
}
