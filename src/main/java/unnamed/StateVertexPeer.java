package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;

/**
 * XMI peer of a presentation of the kind StateVertex: written as a "StateVertexPresentation" element.
 */
public class StateVertexPeer extends LabelPresentationRules {

    public StateVertexPeer(IStateVertexPresentation target) {
        super(target);
        elementName = "StateVertexPresentation";
    }
}
