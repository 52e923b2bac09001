package unnamed;

/**
 * Peer of a presentation.
 */
public interface JomtPresentationPeer extends PresentationPeer {
}
