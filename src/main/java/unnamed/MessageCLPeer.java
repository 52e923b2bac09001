package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;

/**
 * XMI peer of a presentation of the kind MessageCL: written as a "MessageCLPresentation" element.
 */
public class MessageCLPeer extends LabelPresentationRules {

    public MessageCLPeer(IMessageCLPresentation target) {
        super(target);
        elementName = "MessageCLPresentation";
    }
}
