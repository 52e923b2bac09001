package unnamed;

/**
 * Peer of a presentation.
 */
public interface PresentationPeer {
}
