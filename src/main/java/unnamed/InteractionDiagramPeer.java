package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;

/**
 * XMI peer of a diagram of the kind InteractionDiagram: written as a "InteractionDiagram" element.
 */
public class InteractionDiagramPeer extends BasicDiagramPeer {

    public InteractionDiagramPeer(UInteractionDiagram target) {
        super(target);
        elementName = "InteractionDiagram";
    }
}
