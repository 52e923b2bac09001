package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

/**
 * XMI peer of a presentation of the kind MMTopic: written as a "MMTopicPresentation" element.
 */
public class MMTopicPeer extends LabelPresentationRules {

    public MMTopicPeer(IMMTopicPresentation target) {
        super(target);
        elementName = "MMTopicPresentation";
    }
}
