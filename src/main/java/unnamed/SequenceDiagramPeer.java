package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

/**
 * XMI peer of a diagram of the kind SequenceDiagram: written as a "SequenceDiagram" element.
 */
public class SequenceDiagramPeer extends BasicDiagramPeer {

    public SequenceDiagramPeer(USequenceDiagram target) {
        super(target);
        elementName = "SequenceDiagram";
    }
}
