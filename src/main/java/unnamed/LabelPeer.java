package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * XMI peer of a presentation of the kind Label: written as a "LabelPresentation" element.
 */
public class LabelPeer extends LabelPresentationRules {

    public LabelPeer(ILabelPresentation target) {
        super(target);
        elementName = "LabelPresentation";
    }
}
