package unnamed;

/**
 * Peer of a diagram.
 */
public interface DiagramPeer extends PresentationPeer {
}
