package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;

/**
 * XMI peer of a presentation of the kind StateInvariant: written as a "StateInvariantPresentation" element.
 */
public class StateInvariantPeer extends LabelPresentationRules {

    public StateInvariantPeer(IStateInvariantPresentation target) {
        super(target);
        elementName = "StateInvariantPresentation";
    }
}
