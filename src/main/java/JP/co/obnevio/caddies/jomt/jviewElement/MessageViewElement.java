package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;


/**
 * View element of a message in a sequence diagram: a solid arrow with a filled head for a synchronous call, an open head otherwise; a reply is dashed.
 * The name of the message stands over the middle of its line.
 */
public class MessageViewElement extends RelationViewElement {

    public MessageViewElement(IMessagePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        boolean reply = isReturn();
        setDashed(reply);
        setEndStyle(1, isSynchronous() && !reply ? END_FILLED_ARROW : END_OPEN_ARROW);
        setEndStyle(0, END_NONE);
    }

    /**
     * @return true: the message draws its name over the middle of its line
     */
    @Override
    protected boolean drawsModelName() {
        return true;
    }

    /**
     * @return whether the message is a synchronous call
     */
    protected boolean isSynchronous() {
        IMessagePresentation message = (IMessagePresentation) getRelation();
        return message.getMessage() == null || message.getMessage().getAction() == null
            || !message.getMessage().getAction().isAsynchronous();
    }

    /**
     * @return whether the message is a reply
     */
    protected boolean isReturn() {
        return ((IMessagePresentation) getRelation()).isReturnMsgPresentation();
    }
}
