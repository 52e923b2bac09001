package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import com.fenralia.jude.api.inf.model.IMessage;

/**
 * The API view of a message.
 */
public class MessageAdapter extends ModelElementWrapper implements IMessage {

    /** The wrapped message. */
    protected UMessage message;

    public MessageAdapter(UMessage element) {
        super(element);
        this.message = element;
    }

    /** The wrapped message. */
    public UMessage getUmlMessage() {
        return message;
    }

    /** Whether the message is asynchronous (its action is). */
    public boolean isAsynchronous() {
        return message.getAction() != null && message.getAction().isAsynchronous();
    }
}
