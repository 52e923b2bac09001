package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;

/**
 * XMI peer of a presentation of the kind ObjectFlowState: written as a "ObjectFlowStatePresentation" element.
 */
public class ObjectFlowStatePeer extends LabelPresentationRules {

    public ObjectFlowStatePeer(IObjectFlowStatePresentation target) {
        super(target);
        elementName = "ObjectFlowStatePresentation";
    }
}
