/*
 * Adapts one operand of a combined fragment to the API: its guard text, the lifelines covered by
 * the enclosing fragment, and the messages on those lifelines that belong to this operand.
 * Messages are gathered lifeline by lifeline and de-duplicated. They are kept in vertical order by
 * inserting each one at a position chosen from its diagram Y coordinate. The guard is written
 * through an editing wrapper on the current project's document.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IInteractionOperand;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InteractionOperand クラスです。
 */
public class InteractionOperandImpl extends ModelElementWrapper implements IInteractionOperand {
    UInteractionOperand operand;

    private static final Logger logger = LoggerFactory.getLogger(InteractionOperandImpl.class);

    /**
     * InteractionOperandImpl クラスの新しいインスタンスを作成します。
     *
     * @param in 相互作用要素
     */
    public InteractionOperandImpl(UInteractionOperand in) {
        super(in);
        operand = in;
    }

    @Override
    public String getGuard() {
        // An operand without a guard reports an empty string rather than null.
        if (operand.getGuard() == null) {
            return "";
        }
        return operand.getGuard().getNameString();
    }

    @Override
    public ILifeline[] getLifelines() {
        return (ILifeline[]) ModelElementFactory.getInstance().toElements(operand.getEnclosingFragment().getCovereds()).toArray(new ILifeline[0]);
    }

    @Override
    public IMessage[] getMessages() {
        List<IMessage> messages = new ArrayList<IMessage>();
        for (ILifeline lifeline : getLifelines()) {
            for (INamedElement elem : lifeline.getFragments(this)) {
                // A message reached from more than one lifeline is added only once; the contains
                // check relies on the wrappers' equals.
                if (elem instanceof IMessage && !messages.contains(elem)) {
                    messages.add(insertionIndex(messages, (IMessage) elem), (IMessage) elem);
                }
            }
        }
        return messages.toArray(new IMessage[0]);
    }

    /**
     * Returns the index of the first collected message whose Y is strictly greater than the new
     * one, or the end of the list if there is none. For example, with Ys of 10 and 30, a message
     * at 20 goes to index 1 and one at 30 goes to index 2, so ties keep arrival order.
     */
    private int insertionIndex(List<IMessage> messages, IMessage newMessage) {
        double newY = getMessageY(newMessage);
        for (int i = 0; i < messages.size(); i++) {
            double y = getMessageY(messages.get(i));
            if (newY < y) {
                return i;
            }
        }
        return messages.size();
    }

    private double getMessageY(IMessage message) {
        try {
            // Uses the Y of the second point of the line that forms the message's first
            // presentation.
            return ((ILinkPresentation) message.getPresentations()[0]).getPoints()[1].getY();
        } catch (InvalidUsingException e) {
            logger.error("error has occurred.", e);
            return 0;
        }
    }

    @Override
    public void setGuard(String guard) throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        // Null is refused; an empty guard string is passed on to the editing wrapper.
        if (guard == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;

        try {
            SimpleInteractionOperand so = new SimpleInteractionOperand(doc, operand);
            so.setGuard(guard);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }
}
