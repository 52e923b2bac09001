package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;

/**
 * XMI peer of a presentation of the kind Message: written as a "MessagePresentation" element.
 */
public class MessagePeer extends BinaryRelationPresentationAdapter {

    public MessagePeer(IMessagePresentation target) {
        super(target);
        elementName = "MessagePresentation";
    }
}
