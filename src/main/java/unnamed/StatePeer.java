package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;

/**
 * XMI peer of a presentation of the kind State: written as a "StatePresentation" element.
 */
public class StatePeer extends LabelPresentationRules {

    public StatePeer(IStatePresentation target) {
        super(target);
        elementName = "StatePresentation";
    }
}
