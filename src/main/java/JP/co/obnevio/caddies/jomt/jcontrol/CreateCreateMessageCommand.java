package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Creates a create message on a sequence diagram: a message whose action creates its target
 * lifeline (stereotype "create"). A create message gets no return message.
 */
public class CreateCreateMessageCommand extends CreateMessageCommand {

    /** Makes the new message a create message (inside the creating transaction). */
    @Override
    protected void createReturnMessage() {
        UMessage message = messagePresentation == null ? null
                : (UMessage) messagePresentation.getModel();
        if (message == null) {
            return;
        }
        UAction action = message.getAction();
        if (action != null) {
            action.setKind(UActionImp.CREATE);
        }
        ((SimpleMessage) SimpleUmlUtil.getSimpleUml(message)).addStereotype("create");
    }
}
