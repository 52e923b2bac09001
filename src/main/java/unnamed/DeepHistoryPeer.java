package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;

/**
 * XMI peer of a presentation of the kind DeepHistory: written as a "DeepHistoryPresentation" element.
 */
public class DeepHistoryPeer extends LabelPresentationRules {

    public DeepHistoryPeer(IDeepHistoryPresentation target) {
        super(target);
        elementName = "DeepHistoryPresentation";
    }
}
