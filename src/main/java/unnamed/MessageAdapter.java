package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

/**
 * The API view of a message.
 */
public class MessageAdapter extends ModelElementWrapper {

    public MessageAdapter(UMessage element) {
        super(element);
    }

    /** The wrapped model element. */
    public UMessage getUmlMessage() {
        return (UMessage) element;
    }
}
