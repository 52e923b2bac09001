package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

/**
 * XMI peer of a diagram of the kind ActivityDiagram: written as a "ActivityDiagram" element.
 */
public class ActivityDiagramPeer extends BasicDiagramPeer {

    public ActivityDiagramPeer(UActivityDiagram target) {
        super(target);
        elementName = "ActivityDiagram";
    }
}
