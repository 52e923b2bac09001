package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;

/**
 * XMI peer of a presentation of the kind MMEdge: written as a "MMEdgePresentation" element.
 */
public class MMEdgePeer extends PresentationRules {

    public MMEdgePeer(IMMEdgePresentation target) {
        super(target);
        elementName = "MMEdgePresentation";
    }
}
