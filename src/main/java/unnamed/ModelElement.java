package unnamed;

/**
 * Model attached to a peer view (AbstractPeerView) and handed to its peer.
 */
public interface ModelElement {
}
