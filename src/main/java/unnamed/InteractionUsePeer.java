package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;

/**
 * XMI peer of a presentation of the kind InteractionUse: written as a "InteractionUsePresentation" element.
 */
public class InteractionUsePeer extends LabelPresentationRules {

    public InteractionUsePeer(IInteractionUsePresentation target) {
        super(target);
        elementName = "InteractionUsePresentation";
    }
}
