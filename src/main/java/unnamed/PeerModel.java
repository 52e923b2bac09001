package unnamed;

/**
 * Model of a peer view, as returned by AbstractPeerView.getPeerModel.
 */
public interface PeerModel {
}
