/*
 * Brings a sequence-diagram message's activations into line with whether the message's action is
 * asynchronous. The message comes from setMessagePresentation or from the first selected message
 * presentation. For an asynchronous message, its return message is removed, the target activation
 * is unlinked from its left activation, and the same undoing continues recursively through
 * outgoing messages. For a synchronous message, the target is linked to a sibling found among its
 * chain sources, and outgoing messages are laid out recursively. A link applies a shift of (10, 0)
 * through moveRightActivationPs, and an unlink applies (-10, 0), all within one transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * メッセージが非同期メッセージかどうかを設定するクラスです.
 */
public class SetMessageAsynchronousCommand extends AbstractCommand {

    /**
     * Once set, by the setter or by the first selection lookup, it is kept for later executions.
     */
    private IMessagePresentation messagePresentation;

    /**
     * メッセージが非同期メッセージかどうかを設定します。
     */
    @Override
    public void execute() {
        // The outer try reports failures that occur before the transaction and exceptions rethrown
        // by the inner block.
        try {

            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

            if (messagePresentation == null) {
                messagePresentation = getMessagePresentation();
            }
            if (messagePresentation == null) {
                return;
            }

            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // Runs before the link changes and acts only for asynchronous messages.
                removeReturnMessage(doc);

                UMessage message = messagePresentation.getMessage();
                IActivationPresentation target = (IActivationPresentation) messagePresentation
                        .getTargetPresentation();

                if (isAsynchronous2(message)) {
                    unlinkActivation(target);
                    unlayoutOutgoingMessages(target);
                } else {
                    IActivationPresentation sourceActivation = findSiblingActivation(target);
                    // Linking is skipped when no sibling exists or when the target already has a
                    // chain-related asynchronous activator for it.
                    if (sourceActivation != null
                            && !target.hasChainRelatedAsynActivator(sourceActivation)) {
                        linkActivations(target, sourceActivation);
                    }

                    layoutOutgoingMessages(target);
                }

                if (useTransaction) {
                    doc.endTransaction();
                }

            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                // Other exceptions abort the transaction here and are rethrown, so the outer catch
                // shows them.
                doc.abortTransaction();
                throw e;
            } finally {
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Walks depth-first through each non-return outgoing message and recurses into every target.
     * An asynchronous self message served by the sibling has its ends reset and its x offset
     * applied. Any other message links its target to the sibling unless the two are already
     * chain-related.
     */
    private void layoutOutgoingMessages(IActivationPresentation source) {
        List messages = source.getAllOutMessages();
        for (Iterator it = messages.iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            if (m.isReturnMsgPresentation()) {
                continue;
            }
            IActivationPresentation target = (IActivationPresentation) m.getTargetPresentation();
            IActivationPresentation sourceActivation = findSiblingActivation(target);
            if (sourceActivation != null) {
                if (m.isSelfMsgPresentation()) {
                    if (isAsynchronous2(m.getMessage())) {
                        if (m.getServers().contains(sourceActivation)) {
                            // The source end gets x 0 and the target end gets x 1, keeping their y
                            // values. Then the x offset is applied: source rect x 40 and target
                            // rect x 30 give sx 10, so moveRightActivationPs receives (10, 0).
                            // Equal x values skip the call.
                            m.setSourceEnd(0, m.getSourceEndY());
                            m.setTargetEnd(1, m.getTargetEndY());
                            double sx = m.getSourceRect().x - m.getTargetRect().x;
                            if (sx != 0) {
                                target.moveRightActivationPs(new Vec2d(sx, 0));
                            }
                        }
                    }
                } else {
                    if (!target.hasChainRelatedAsynActivator(sourceActivation)) {
                        linkActivations(target, sourceActivation);
                    }
                }
            }
            layoutOutgoingMessages(target);
        }
    }

    /**
     * Mirrors layoutOutgoingMessages with the same traversal. Asynchronous self messages are
     * re-ended without the getServers check, and other messages are unlinked when their target is
     * chain-related to the sibling.
     */
    private void unlayoutOutgoingMessages(IActivationPresentation source) {

        List messages = source.getAllOutMessages();
        for (Iterator it = messages.iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            if (m.isReturnMsgPresentation()) {
                continue;
            }
            IActivationPresentation target = (IActivationPresentation) m.getTargetPresentation();
            IActivationPresentation sourceActivation = findSiblingActivation(target);

            if (sourceActivation != null) {
                if (m.isSelfMsgPresentation()) {
                    if (isAsynchronous2(m.getMessage())) {
                        m.setSourceEnd(0, m.getSourceEndY());
                        m.setTargetEnd(1, m.getTargetEndY());
                        double sx = m.getSourceRect().x - m.getTargetRect().x;
                        if (sx != 0) {
                            target.moveRightActivationPs(new Vec2d(sx, 0));
                        }

                    }
                } else {
                    if (target.hasChainRelatedAsynActivator(sourceActivation)) {
                        unlinkActivation(target);
                    }
                }
            }
            unlayoutOutgoingMessages(target);
        }

    }

    /**
     * 非同期アクションかどうかを判定します。
     */
    private boolean isAsynchronous2(UMessage message) {
        // Reads the flag from the message's action, not from the message itself.
        return message.getAction().isAsynchronous();
    }

    /**
     * 同じ親を持つアクティベーションを取得します。
     */
    private IActivationPresentation findSiblingActivation(IActivationPresentation activation) {
        // Returns the first chain-source activation whose father equals the given activation's
        // father. Sources with a null father are skipped, and null is returned when nothing
        // matches.
        IActivationPresentation siblingActivation = null;

        List operands = activation.getChainSourceAps();
        for (Iterator it = operands.iterator(); it.hasNext();) {
            IActivationPresentation operand = (IActivationPresentation) it.next();
            if (operand.getFather() == null) {
                continue;
            }
            if (operand.getFather().equals(activation.getFather())) {
                siblingActivation = operand;
                break;
            }
        }
        return siblingActivation;
    }

    /**
     * Makes the first argument the right activation of the second, but only if the first has no
     * left activation yet. Then it calls moveRightActivationPs with (10, 0) on the first argument.
     */
    private void linkActivations(IActivationPresentation sourceActivation,
            IActivationPresentation activation) {
        if (!sourceActivation.getAllLeftActivation().isEmpty()) {
            return;
        }
        activation.addRightActivation(sourceActivation);
        sourceActivation.addLeftActivation(activation);

        sourceActivation.moveRightActivationPs(new Vec2d(10, 0));
    }

    /**
     * Removes only the link to the first left activation and calls moveRightActivationPs with
     * (-10, 0), undoing linkActivations' shift. It does nothing when there is no left activation.
     */
    private void unlinkActivation(IActivationPresentation sourceActivation) {
        if (sourceActivation.getAllLeftActivation().isEmpty()) {
            return;
        }

        IActivationPresentation leftActivation = (IActivationPresentation) sourceActivation
                .getAllLeftActivation().get(0);
        leftActivation.removeRightActivation(sourceActivation);
        sourceActivation.removeLeftActivation(leftActivation);

        sourceActivation.moveRightActivationPs(new Vec2d(-10, 0));
    }

    public void setMessagePresentation(IMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    /**
     * Returns the first selected message presentation in the current diagram view, or null when
     * there is no view or no such selection.
     */
    public IMessagePresentation getMessagePresentation() {
        DiagramView diagram = AppContext.application.getCurrentDiagramView();
        if (diagram != null) {
            UPresentation[] values = diagram.getSelectedPresentations();
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof IMessagePresentation) {
                    return (IMessagePresentation) values[i];
                }
            }
        }
        return null;
    }

    /**
     * The return message is taken out of both activations' message lists, and then its model
     * message is removed through SimpleMessage.
     */
    private void removeReturnMessage(EntityStore doc) {
        if (!isAsynchronous2(messagePresentation.getMessage())) {
            return;
        }

        IMessagePresentation returnMessage = findReturnMessage();
        if (returnMessage != null) {
            IActivationPresentation source = (IActivationPresentation) returnMessage
                    .getSourcePresentation();
            IActivationPresentation target = (IActivationPresentation) returnMessage
                    .getTargetPresentation();
            source.removeOutMessage(returnMessage);
            target.removeIncomeMessage(returnMessage);

            new SimpleMessage(doc, returnMessage.getMessage()).remove();
        }
    }

    /**
     * Searches the incoming messages of this message's source activation for a return message
     * whose activator is this message, compared by identity.
     */
    private IMessagePresentation findReturnMessage() {
        IActivationPresentation source = (IActivationPresentation) messagePresentation
                .getSourcePresentation();
        List messages = source.getAllIncomeMessages();
        for (Iterator it = messages.iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            UMessage message = m.getMessage();
            if (m.isReturnMsgPresentation()
                    && message.getActivator() == messagePresentation.getMessage()) {
                return m;
            }
        }
        return null;
    }
}
