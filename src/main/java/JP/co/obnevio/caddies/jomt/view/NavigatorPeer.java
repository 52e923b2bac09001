package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;

/**
 * Peer of the navigator (map) view, supplied by the ViewPeerFactory of the toolkit in use.
 */
public interface NavigatorPeer extends ViewPeer {
}
