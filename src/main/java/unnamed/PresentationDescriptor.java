package unnamed;

/**
 * Describes how a peer view presents its model; handed to the peer with the model.
 */
public interface PresentationDescriptor {
}
