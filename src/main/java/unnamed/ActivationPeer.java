package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;

/**
 * XMI peer of a presentation of the kind Activation: written as a "ActivationPresentation" element.
 */
public class ActivationPeer extends PresentationRules {

    public ActivationPeer(IActivationPresentation target) {
        super(target);
        elementName = "ActivationPresentation";
    }
}
