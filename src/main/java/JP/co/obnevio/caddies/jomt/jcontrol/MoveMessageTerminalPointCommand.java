package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Moves the start or the end of a message of a sequence diagram to another lifeline or
 * activation (at the given point): the message keeps its model and is connected to an
 * activation of the new lifeline, made as when a message is created.
 */
public class MoveMessageTerminalPointCommand extends CreateMessageCommand {

    private IJomtPresentation target;

    private boolean sourceEnd;

    private Pnt2d point;

    /** The lifeline or activation the moved end goes to. */
    public void setTarget(IJomtPresentation target) {
        this.target = target;
    }

    /** Whether the start of the message moves (else its end). */
    public void setSourceEnd(boolean sourceEnd) {
        this.sourceEnd = sourceEnd;
    }

    /** Where the moved end goes. */
    public void setPoint(Pnt2d point) {
        this.point = point;
    }

    @Override
    public void execute() {
        if (messagePresentation == null || target == null || point == null) {
            return;
        }
        UMessage message = (UMessage) messagePresentation.getModel();
        if (message == null) {
            return;
        }
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        // the start and the end point of the message; the moved one becomes the given point (the
        // message's own points are its bends: its ends follow the activations it connects)
        Pnt2d[] old = messagePresentation.getAllPoints();
        points = new ArrayList(Arrays.asList(old));
        if (sourceEnd) {
            points.set(0, new Pnt2d(point.x, point.y));
        } else {
            points.set(points.size() - 1, new Pnt2d(point.x, point.y));
        }
        try {
            if (useTransaction) {
                store.beginTransaction();
            }
            EntityStore.markModified(messagePresentation);
            IActivationPresentation activation;
            if (sourceEnd) {
                activation = createSourceActivation(message, target, store);
            } else {
                activation = resolveTargetActivation(message, target, store);
            }
            if (activation != null) {
                activation.resize();
            }
            if (diagram instanceof USequenceDiagram) {
                LifelineUtil.updateLifelines((USequenceDiagram) diagram);
            }
            if (useTransaction) {
                store.endTransaction();
            }
        } catch (BadTransactionException e) {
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
}
