package unnamed;

/**
 * Peer of a diagram.
 */
public class BasicDiagramPeer implements DiagramPeer {
}
