package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

/**
 * Creates an asynchronous message on a sequence diagram: a message whose action is
 * asynchronous. An asynchronous message gets no return message.
 */
public class CreateAsynMessageCommand extends CreateMessageCommand {

    /** Marks the new message asynchronous (inside the creating transaction). */
    @Override
    protected void createReturnMessage() {
        UMessage message = messagePresentation == null ? null
                : (UMessage) messagePresentation.getModel();
        if (message == null) {
            return;
        }
        UAction action = message.getAction();
        if (action != null) {
            action.setAsynchronous(true);
        }
    }
}
