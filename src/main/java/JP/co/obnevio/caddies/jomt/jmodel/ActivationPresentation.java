/*
 * Keeps an activation box together with the message presentations that end on it or start from it,
 * and the activations beside it on the left and right. The message lists drive most queries: the
 * activator message, the chains of activations reached through outgoing messages, the top or
 * nearest message by y, and the vertical limits for resizing. Adds and removes call modify() only
 * when a list actually changes. The list getters return copies. resize() recomputes the height
 * from the messages and right activations, then rescales the message end ratios.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
/**
 * Presentation of a activation on a diagram.
 */
public class ActivationPresentation extends RectPresentation implements IActivationPresentation {

    private static final long serialVersionUID = 1L;

    /** Width of an activation. */
    public static final double DEFAULT_WIDTH = 10.0;
    /** Smallest height of an activation. */
    public static final double MIN_HEIGHT = 20.0;

    /**
     * The message that started this activation; getActivatorMp matches it against the models of
     * the incoming message presentations.
     */
    protected UMessage activator = null;

    /**
     * Messages ending on this activation. outMessages holds those starting from it. Neither list
     * gets duplicates, since the add methods check contains first.
     */
    protected List incomeMessages = new ArrayList();

    protected List outMessages = new ArrayList();

    /**
     * The right activations are moved along with this one by moveRightActivationPs and moveAll,
     * and bound its resize through getResizeMaxY.
     */
    protected List leftActivations = new ArrayList();

    protected List rightActivations = new ArrayList();

    protected ITerminationPresentation relatedTp = null;

    /**
     * When false, resize() leaves the size unchanged.
     */
    protected boolean autoResize = true;

    public UMessage getActivator() {
        return activator;
    }

    public void setActivator(UMessage message) {
        modify();
        this.activator = message;
    }

    /** A copy's messages and neighbour activations are re-pointed too, as its servers and clients. */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        // After the inherited re-pointing, every occurrence of the old presentation in all four
        // lists is swapped for the new one.
        super.resetPReference(oldPresentation, newPresentation);
        Collections.replaceAll(incomeMessages, oldPresentation, newPresentation);
        Collections.replaceAll(outMessages, oldPresentation, newPresentation);
        Collections.replaceAll(leftActivations, oldPresentation, newPresentation);
        Collections.replaceAll(rightActivations, oldPresentation, newPresentation);
    }

    /** A copy drops the messages and neighbour activations that were not copied with it. */
    public void retainCopies(Collection copies) {
        // Any message or neighbour not in copies is dropped from all four lists. For example, a
        // copy whose outgoing message was not copied loses that message.
        incomeMessages.retainAll(copies);
        outMessages.retainAll(copies);
        leftActivations.retainAll(copies);
        rightActivations.retainAll(copies);
    }

    public IMessagePresentation getActivatorMp() {
        // Falls back to the topmost incoming message when no activator is set or no incoming
        // message shows it; with no incoming messages the result is null.
        for (Iterator it = incomeMessages.iterator(); it.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) it.next();
            if (activator != null && mp.getModel() == activator) {
                return mp;
            }
        }
        return getTopestInMessage();
    }

    public ILabelPresentation getFather() {
        // The first server that is a classifier role presentation is returned. When there is none
        // the result is null, which is what isGatePresentation tests.
        for (Iterator it = getServers().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof IClassifierRolePresentation) {
                return (ILabelPresentation) s;
            }
        }
        return null;
    }

    public ITerminationPresentation getRelatedTp() {
        return relatedTp;
    }

    public void setRelatedTp(ITerminationPresentation tp) {
        modify();
        this.relatedTp = tp;
    }

    public void addIncomeMessage(IMessagePresentation mp) {
        if (!incomeMessages.contains(mp)) {
            modify();
            incomeMessages.add(mp);
        }
    }

    public void removeIncomeMessage(IMessagePresentation mp) {
        if (incomeMessages.contains(mp)) {
            modify();
            incomeMessages.remove(mp);
        }
    }

    public void addOutMessage(IMessagePresentation mp) {
        if (!outMessages.contains(mp)) {
            modify();
            outMessages.add(mp);
        }
    }

    public void removeOutMessage(IMessagePresentation mp) {
        if (outMessages.contains(mp)) {
            modify();
            outMessages.remove(mp);
        }
    }

    public List getAllIncomeMessages() {
        return new ArrayList(incomeMessages);
    }

    public List getAllOutMessages() {
        return new ArrayList(outMessages);
    }

    public List getAllMessages() {
        List all = new ArrayList(incomeMessages);
        all.addAll(outMessages);
        return all;
    }

    public void addLeftActivation(IActivationPresentation ap) {
        if (!leftActivations.contains(ap)) {
            modify();
            leftActivations.add(ap);
        }
    }

    public void removeLeftActivation(IActivationPresentation ap) {
        if (leftActivations.contains(ap)) {
            modify();
            leftActivations.remove(ap);
        }
    }

    public void removeAllLeftActivations() {
        if (!leftActivations.isEmpty()) {
            modify();
            leftActivations = new ArrayList();
        }
    }

    public void addRightActivation(IActivationPresentation ap) {
        if (!rightActivations.contains(ap)) {
            modify();
            rightActivations.add(ap);
        }
    }

    public void removeRightActivation(IActivationPresentation ap) {
        if (rightActivations.contains(ap)) {
            modify();
            rightActivations.remove(ap);
        }
    }

    public List getAllLeftActivation() {
        return new ArrayList(leftActivations);
    }

    public List getAllRightActivations() {
        return new ArrayList(rightActivations);
    }

    /**
     * Depth-first over the left neighbours. Each neighbour is added, then whatever its own
     * recursive call returns, skipping entries already listed. For A whose left is B, and B whose
     * left is C, A gets [B, C].
     */
    public List getAllLeftActivationRecursively() {
        List result = new ArrayList();
        for (Iterator it = leftActivations.iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            if (!result.contains(ap)) {
                result.add(ap);
                for (Iterator i2 = ap.getAllLeftActivationRecursively().iterator(); i2.hasNext();) {
                    Object o = i2.next();
                    if (!result.contains(o)) {
                        result.add(o);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Source activations of the incoming messages, each once and never this activation. Sources
     * that are not activations are left out.
     */
    public List getChainSourceAps() {
        List result = new ArrayList();
        for (Iterator it = incomeMessages.iterator(); it.hasNext();) {
            IUPresentation s = ((IMessagePresentation) it.next()).getSourcePresentation();
            if (s instanceof IActivationPresentation && s != this && !result.contains(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * The same as getChainSourceAps, taken from the targets of the outgoing messages.
     */
    public List getChainTargetAps() {
        List result = new ArrayList();
        for (Iterator it = outMessages.iterator(); it.hasNext();) {
            IUPresentation t = ((IMessagePresentation) it.next()).getTargetPresentation();
            if (t instanceof IActivationPresentation && t != this && !result.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    public List getChainCRpsOfRelatedActivator(List result) {
        // Appends to the caller's list the owner of this activation and of every activation
        // reached through outgoing messages, each owner once, and returns that same list.
        collectChain(this, result, new ArrayList());
        return result;
    }

    private static void collectChain(IActivationPresentation ap, List roles, List visited) {
        // visited ends the walk when the message chain loops back to an activation already seen.
        if (visited.contains(ap)) {
            return;
        }
        visited.add(ap);
        ILabelPresentation father = ap.getFather();
        if (father != null && !roles.contains(father)) {
            roles.add(father);
        }
        for (Iterator it = ap.getChainTargetAps().iterator(); it.hasNext();) {
            collectChain((IActivationPresentation) it.next(), roles, visited);
        }
    }

    public boolean hasChainRelatedAsynActivator(IActivationPresentation other) {
        List chain = new ArrayList();
        // collectAps adds this activation first, so the result is true for other == this as well
        // as for any activation reachable through outgoing messages.
        collectAps(this, chain);
        return chain.contains(other);
    }

    private static void collectAps(IActivationPresentation ap, List result) {
        if (result.contains(ap)) {
            return;
        }
        result.add(ap);
        for (Iterator it = ap.getChainTargetAps().iterator(); it.hasNext();) {
            collectAps((IActivationPresentation) it.next(), result);
        }
    }

    public IMessagePresentation getTopestInMessage() {
        return topest(incomeMessages);
    }

    public IMessagePresentation getTopestOutMessage() {
        return topest(outMessages);
    }

    /**
     * Keeps the message with the smallest y. On a tie the earlier one in the list wins, and an
     * empty list gives null.
     */
    private static IMessagePresentation topest(List messages) {
        IMessagePresentation result = null;
        for (Iterator it = messages.iterator(); it.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) it.next();
            if (result == null || mp.getLocation().y < result.getLocation().y) {
                result = mp;
            }
        }
        return result;
    }

    /**
     * Returns the nearest outgoing message strictly above y, meaning the largest y below it. With
     * messages at 30, 50 and 80 and y = 60, this gives the one at 50; getBottomOutMessage would
     * give the one at 80.
     */
    public IMessagePresentation getTopOutMessage(double y) {
        IMessagePresentation result = null;
        for (Iterator it = outMessages.iterator(); it.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) it.next();
            double my = mp.getLocation().y;
            if (my < y && (result == null || my > result.getLocation().y)) {
                result = mp;
            }
        }
        return result;
    }

    public IMessagePresentation getBottomOutMessage(double y) {
        IMessagePresentation result = null;
        for (Iterator it = outMessages.iterator(); it.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) it.next();
            double my = mp.getLocation().y;
            if (my > y && (result == null || my < result.getLocation().y)) {
                result = mp;
            }
        }
        return result;
    }

    public IMessagePresentation getDestroyIncomeMessage() {
        for (Iterator it = incomeMessages.iterator(); it.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) it.next();
            if (mp.isDestroyMsgPresentation()) {
                return mp;
            }
        }
        return null;
    }

    /**
     * The box top, or the topmost incoming message when that message is higher.
     */
    public double getMinLimitY() {
        IMessagePresentation top = getTopestInMessage();
        return top == null ? getMinY() : Math.min(getMinY(), top.getLocation().y);
    }

    /**
     * How high the top edge may go: at most MIN_HEIGHT above the bottom, and no lower than any
     * message. With maxY 200 and messages at 150 and 190, this gives min(180, 150, 190) = 150.
     */
    public double getResizeMinY() {
        double y = getMaxY() - MIN_HEIGHT;
        for (Iterator it = getAllMessages().iterator(); it.hasNext();) {
            y = Math.min(y, ((IMessagePresentation) it.next()).getLocation().y);
        }
        return y;
    }

    public double getMinLimitMaxY() {
        return getMinY() + MIN_HEIGHT;
    }

    /**
     * How low the bottom edge must reach: at least MIN_HEIGHT below the top, every point of every
     * message, and the bottom of every right activation. With minY 100, a message point at 170 and
     * a right activation ending at 190, this gives 190.
     */
    public double getResizeMaxY() {
        double y = getMinY() + MIN_HEIGHT;
        for (Iterator it = getAllMessages().iterator(); it.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) it.next();
            Pnt2d[] pts = mp.getAllPoints();
            for (int i = 0; i < pts.length; i++) {
                y = Math.max(y, pts[i].y);
            }
        }
        for (Iterator it = rightActivations.iterator(); it.hasNext();) {
            y = Math.max(y, ((IActivationPresentation) it.next()).getMaxY());
        }
        return y;
    }

    public boolean isGatePresentation() {
        return getFather() == null;
    }

    public boolean isNormalActivationPresentation() {
        return !isGatePresentation();
    }

    public boolean isTargetApOfCreateMsg() {
        for (Iterator it = incomeMessages.iterator(); it.hasNext();) {
            if (((IMessagePresentation) it.next()).isCreateMsgPresentation()) {
                return true;
            }
        }
        return false;
    }

    public void moveRightActivationPs(Vec2d vec) {
        moveRightActivationPs(vec, true);
    }

    /**
     * Iterates over a snapshot of the right activations. Without recursive, only the direct right
     * neighbours move.
     */
    public void moveRightActivationPs(Vec2d vec, boolean recursive) {
        for (Iterator it = new ArrayList(rightActivations).iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            ap.move(vec);
            if (recursive) {
                ap.moveRightActivationPs(vec, true);
            }
        }
    }

    /**
     * Moves this activation with the activations stacked on it (its right activations), and the
     * given activations (e.g. the chain sources calling it) with theirs, each once.
     */
    public void moveAll(Vec2d vec, List others) {
        // The shared moved list makes each activation move only once, even when stacks overlap or
        // others repeats one.
        List moved = new ArrayList();
        moveWithStack(this, vec, moved);
        if (others != null) {
            for (Iterator it = others.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof IActivationPresentation) {
                    moveWithStack((IActivationPresentation) o, vec, moved);
                }
            }
        }
    }

    private static void moveWithStack(IActivationPresentation ap, Vec2d vec, List moved) {
        if (moved.contains(ap)) {
            return;
        }
        moved.add(ap);
        ap.move(vec);
        for (Iterator it = new ArrayList(ap.getAllRightActivations()).iterator(); it.hasNext();) {
            moveWithStack((IActivationPresentation) it.next(), vec, moved);
        }
    }

    /**
     * Each message that is a binary relation presentation recomputes its end points; other message
     * types are skipped.
     */
    public void updateOppsiteGate() {
        for (Iterator it = getAllMessages().iterator(); it.hasNext();) {
            Object mp = it.next();
            if (mp instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation) mp).updateEndPoints();
            }
        }
    }

    @Override
    public void setAutoResize(boolean autoResize) {
        modify();
        this.autoResize = autoResize;
    }

    @Override
    public void resize() {
        if (!autoResize) {
            return;
        }
        // The new height is max(MIN_HEIGHT, getResizeMaxY() - minY), so minY 100 with a limit of
        // 190 gives 90. The width is forced to DEFAULT_WIDTH.
        double maxY = getResizeMaxY();
        double h = Math.max(MIN_HEIGHT, maxY - getMinY());
        // When the height and width already match, both setSize and the rescaling are skipped.
        if (h != getHeight() || getWidth() != DEFAULT_WIDTH) {
            // The ends of its messages keep their y: their ratios are taken to the new height.
            double scale = getHeight() / h;
            // scale has to be read before setSize, which changes getHeight. Going from height 60
            // to 90 gives a scale of 2/3, so an end ratio of 0.5 (30 below the top) becomes 1/3,
            // still 30 below the top.
            setSize(DEFAULT_WIDTH, h);
            for (Iterator it = outMessages.iterator(); it.hasNext();) {
                IMessagePresentation mp = (IMessagePresentation) it.next();
                mp.setSourceEnd(mp.getSourceEndX(), mp.getSourceEndY() * scale);
            }
            for (Iterator it = incomeMessages.iterator(); it.hasNext();) {
                IMessagePresentation mp = (IMessagePresentation) it.next();
                mp.setTargetEnd(mp.getTargetEndX(), mp.getTargetEndY() * scale);
            }
        }
    }
}
