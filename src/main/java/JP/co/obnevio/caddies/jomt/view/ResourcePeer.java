package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.golf.view.swing.ViewPeer;

/**
 * Peer of the resources (icons, texts), supplied by the ViewPeerFactory of the toolkit in use.
 */
public interface ResourcePeer extends ViewPeer {
}
