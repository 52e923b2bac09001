package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Base of the factories that create the peers of presentations and diagrams (see
 * {@link PresentationPeer}).
 */
public abstract class BasePeerFactory {

    /** The peer of the presentation. */
    public abstract PresentationPeer createPeer(IUPresentation presentation);

    /** The peer of the diagram. */
    public abstract DiagramPeer createDiagramPeer(UDiagram diagram);
}
