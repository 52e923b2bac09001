package unnamed;

/**
 * Peer of a presentation of a diagram editor (a jomt presentation).
 */
public interface JomtPresentationPeer extends PresentationPeer {
}
