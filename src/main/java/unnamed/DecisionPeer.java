package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;

/**
 * XMI peer of a presentation of the kind Decision: written as a "DecisionPresentation" element.
 */
public class DecisionPeer extends LabelPresentationRules {

    public DecisionPeer(IDecisionPresentation target) {
        super(target);
        elementName = "DecisionPresentation";
    }
}
