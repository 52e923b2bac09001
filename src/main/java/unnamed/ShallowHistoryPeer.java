package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;

/**
 * XMI peer of a presentation of the kind ShallowHistory: written as a "ShallowHistoryPresentation" element.
 */
public class ShallowHistoryPeer extends LabelPresentationRules {

    public ShallowHistoryPeer(IShallowHistoryPresentation target) {
        super(target);
        elementName = "ShallowHistoryPresentation";
    }
}
