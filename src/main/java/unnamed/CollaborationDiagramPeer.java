package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;

/**
 * XMI peer of a diagram of the kind CollaborationDiagram: written as a "CollaborationDiagram" element.
 */
public class CollaborationDiagramPeer extends BasicDiagramPeer {

    public CollaborationDiagramPeer(UCollaborationDiagram target) {
        super(target);
        elementName = "CollaborationDiagram";
    }
}
