package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;

/**
 * XMI peer of a presentation of the kind Termination: written as a "TerminationPresentation" element.
 */
public class TerminationPeer extends PresentationRules {

    public TerminationPeer(ITerminationPresentation target) {
        super(target);
        elementName = "TerminationPresentation";
    }
}
