/*
 * Moves the given sequence-diagram presentations vertically inside one transaction, unless
 * useTransaction is off and the caller owns it. collectMoving first builds an ordered set of
 * everything to move, so a presentation reached twice (given directly and owned by a moved
 * fragment) moves only once. Each moved message then contributes its source and target
 * activations, which are resized before the lifelines are updated. The setters replace null with
 * an empty array, a zero vector or an empty list, so execute needs no null checks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * Moves messages (and the other presentations of a sequence diagram given with them, such as
 * interaction uses and state invariants) up or down by the vertical part of the move vector.
 * With "move related" the target activations of the messages move with them; with "move owned
 * messages" the messages of moved combined fragments move too, except those given as owned
 * messages (they are moved by the caller). Afterwards the activations and lifelines are laid
 * out again unless layout adjustment is off.
 */
public class MoveMultiMessagesCommand extends AbstractCommand {

    private IUPresentation[] presentations = new IUPresentation[0];

    private Vec2d moveVector = new Vec2d(0, 0);

    private UDiagram diagram;

    private boolean moveRelated = true;

    private boolean moveOwnedMessages = true;

    /**
     * Compared by contains against presentations, so it holds message presentations that the
     * caller moves itself.
     */
    private List ownedMessages = Collections.EMPTY_LIST;

    private boolean layoutAdjustEnabled = true;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations == null ? new IUPresentation[0] : presentations;
    }

    public void setMoveVector(Vec2d moveVector) {
        this.moveVector = moveVector == null ? new Vec2d(0, 0) : moveVector;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setMoveRelated(boolean moveRelated) {
        this.moveRelated = moveRelated;
    }

    public void setMoveOwnedMessages(boolean moveOwnedMessages) {
        this.moveOwnedMessages = moveOwnedMessages;
    }

    /** Messages that are not to be moved by this command. */
    public void setOwnedMessages(List ownedMessages) {
        this.ownedMessages = ownedMessages == null ? Collections.EMPTY_LIST : ownedMessages;
    }

    public void setLayoutAdjustEnabled(boolean layoutAdjustEnabled) {
        this.layoutAdjustEnabled = layoutAdjustEnabled;
    }

    @Override
    public void execute() {
        // Only the y part matters: a vector of (15, -20) moves everything by (0, -20), and one of
        // (15, 0) moves nothing.
        if (presentations.length == 0 || moveVector.y == 0) {
            return;
        }
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            if (useTransaction) {
                store.beginTransaction();
            }
            Set moving = collectMoving();
            // The horizontal part is dropped here, so presentations never move sideways even if
            // the vector has an x component.
            Vec2d dy = new Vec2d(0, moveVector.y);
            List activations = new ArrayList();
            for (java.util.Iterator it = moving.iterator(); it.hasNext();) {
                IJomtPresentation p = (IJomtPresentation) it.next();
                EntityStore.markModified(p);
                p.move(dy);
                // Activations at both ends of each moved message are gathered, each once, because
                // a moved message can change how far its activations must reach.
                if (p instanceof IMessagePresentation) {
                    addActivation(activations, ((IMessagePresentation) p).getSourcePresentation());
                    addActivation(activations, ((IMessagePresentation) p).getTargetPresentation());
                }
            }
            // With layout adjustment off, the presentations keep exactly the moved positions and
            // no activation or lifeline is recalculated.
            if (layoutAdjustEnabled) {
                for (int i = 0; i < activations.size(); i++) {
                    IActivationPresentation ap = (IActivationPresentation) activations.get(i);
                    EntityStore.markModified(ap);
                    ap.resize();
                }
                // Without a diagram set, the first presentation's diagram is used; lifelines are
                // updated only when it is a sequence diagram.
                UDiagram d = diagram != null ? diagram : presentations[0].getDiagram();
                if (d instanceof USequenceDiagram) {
                    LifelineUtil.updateLifelines((USequenceDiagram) d);
                }
            }
            if (useTransaction) {
                store.endTransaction();
            }
        } catch (BadTransactionException e) {
            // Abort only when this command began the transaction; otherwise the caller's
            // transaction is left to the caller.
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
        } catch (Exception e) {
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /** The presentations to move, each once. */
    private Set collectMoving() {
        Set moving = new LinkedHashSet();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            // Presentations that are not IJomtPresentation cannot be moved, and owned messages are
            // skipped here even when passed in directly.
            if (!(p instanceof IJomtPresentation) || ownedMessages.contains(p)) {
                continue;
            }
            moving.add(p);
            // A target activation moves only when this very message is its activator, so an
            // activation started by another message stays where it is.
            if (moveRelated && p instanceof IMessagePresentation) {
                IUPresentation target = ((IMessagePresentation) p).getTargetPresentation();
                if (target instanceof IActivationPresentation
                        && ((IActivationPresentation) target).getActivatorMp() == p) {
                    moving.add(target);
                }
            }
            if (moveOwnedMessages && p instanceof ICombinedFragmentPresentation) {
                List owned = ((ICombinedFragmentPresentation) p).getAllOwnedMessages();
                for (int j = 0; j < owned.size(); j++) {
                    // Messages of a moved combined fragment move with it, except those the caller
                    // listed as owned messages.
                    if (!ownedMessages.contains(owned.get(j))) {
                        moving.add(owned.get(j));
                    }
                }
            }
        }
        return moving;
    }

    private static void addActivation(List activations, IUPresentation p) {
        // The instanceof test also rejects a null end, and the contains check keeps each
        // activation from being resized twice.
        if (p instanceof IActivationPresentation && !activations.contains(p)) {
            activations.add(p);
        }
    }
}
