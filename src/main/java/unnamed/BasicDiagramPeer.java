package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * XMI peer of a diagram (element "Diagram"); the peers of the kinds of diagrams extend it.
 */
public class BasicDiagramPeer extends PresentationRules implements DiagramPeer {

    public BasicDiagramPeer() {
    }

    public BasicDiagramPeer(UDiagram target) {
        super(target);
        elementName = "Diagram";
    }
}
