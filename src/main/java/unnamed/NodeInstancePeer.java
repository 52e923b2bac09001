package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;

/**
 * XMI peer of a presentation of the kind NodeInstance: written as a "NodeInstancePresentation" element.
 */
public class NodeInstancePeer extends LabelPresentationRules {

    public NodeInstancePeer(INodeInstancePresentation target) {
        super(target);
        elementName = "NodeInstancePresentation";
    }
}
