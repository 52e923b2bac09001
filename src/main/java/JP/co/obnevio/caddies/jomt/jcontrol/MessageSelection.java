package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Widens a selection of messages of a sequence diagram to the messages that move with them: the
 * messages sent from the activation a message starts on its target (nested calls, recursively),
 * its return message and the messages branching from it.
 */
public class MessageSelection {

    private MessageSelection() {
    }

    /** The messages of the list and those that move with them, each once, in order. */
    public static List expand(List messages) {
        List result = new ArrayList();
        for (int i = 0; i < messages.size(); i++) {
            add(result, messages.get(i));
        }
        return result;
    }

    private static void add(List result, Object o) {
        if (o == null || result.contains(o)) {
            return;
        }
        result.add(o);
        if (!(o instanceof IMessagePresentation)) {
            return;
        }
        IMessagePresentation m = (IMessagePresentation) o;
        IUPresentation target = m.getTargetPresentation();
        if (target instanceof IActivationPresentation
                && ((IActivationPresentation) target).getActivatorMp() == m) {
            List out = ((IActivationPresentation) target).getAllOutMessages();
            for (int i = 0; i < out.size(); i++) {
                add(result, out.get(i));
            }
        }
        add(result, m.getReturnMsg());
        List branches = m.getAllBrachMessage();
        for (int i = 0; branches != null && i < branches.size(); i++) {
            add(result, branches.get(i));
        }
    }
}
