package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;

/**
 * XMI peer of a presentation of the kind Choice: written as a "ChoicePresentation" element.
 */
public class ChoicePeer extends LabelPresentationRules {

    public ChoicePeer(IChoicePresentation target) {
        super(target);
        elementName = "ChoicePresentation";
    }
}
