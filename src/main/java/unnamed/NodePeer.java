package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;

/**
 * XMI peer of a presentation of the kind Node: written as a "NodePresentation" element.
 */
public class NodePeer extends LabelPresentationRules {

    public NodePeer(INodePresentation target) {
        super(target);
        elementName = "NodePresentation";
    }
}
