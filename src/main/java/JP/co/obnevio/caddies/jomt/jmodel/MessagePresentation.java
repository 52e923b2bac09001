/*
 * Shows a message on a diagram. It classifies the message from its UMessage model (return, create,
 * destroy, found, lost or self), holds visibility flags for parameters and return values, and
 * keeps a link to its return message. It also gives the points used to test hits on it, and those
 * of a self message with too few points become a rectangular loop. Branch links are kept in two
 * lists: the messages branching from this one and the messages this one branches from.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.Comparator;
import java.util.Collections;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a message on a diagram.
 */
public class MessagePresentation extends BinaryRelationPresentation implements IMessagePresentation, ParameterPresentation, ReturnValuePresentation, ReturnValueVariablePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean parameterVisibility = true;

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public void setParameterVisibility(boolean parameterVisibility) {
        modify();
        this.parameterVisibility = parameterVisibility;
    }

    protected boolean parameterTypeVisibility = true;

    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    public void setParameterTypeVisibility(boolean parameterTypeVisibility) {
        modify();
        this.parameterTypeVisibility = parameterTypeVisibility;
    }

    protected boolean parameterDirectionKindVisibility = false;

    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }

    public void setParameterDirectionKindVisibility(boolean parameterDirectionKindVisibility) {
        modify();
        this.parameterDirectionKindVisibility = parameterDirectionKindVisibility;
    }

    protected boolean returnValueVisibility = true;

    public boolean getReturnValueVisibility() {
        return returnValueVisibility;
    }

    public void setReturnValueVisibility(boolean returnValueVisibility) {
        modify();
        this.returnValueVisibility = returnValueVisibility;
    }

    protected boolean returnValueVariableVisibility = true;

    public boolean getReturnValueVariableVisibility() {
        return returnValueVariableVisibility;
    }

    public void setReturnValueVariableVisibility(boolean returnValueVariableVisibility) {
        modify();
        this.returnValueVariableVisibility = returnValueVariableVisibility;
    }

    /**
     * Sizes of a self message's loop; getPointsForJudge uses the default width.
     */
    private static final double SELF_MESSAGE_DEFAULT_WIDTH = 30.0;
    private static final double SELF_MESSAGE_DEFAULT_HEIGHT = 20.0;
    private static final double SELF_MESSAGE_MIN_WIDTH = 10.0;

    public static double getSelfMessageDefaultWidth() {
        return SELF_MESSAGE_DEFAULT_WIDTH;
    }

    public static double getSelfMessageDefaultHeight() {
        return SELF_MESSAGE_DEFAULT_HEIGHT;
    }

    public static double getSelfMessageMinWidth() {
        return SELF_MESSAGE_MIN_WIDTH;
    }

    protected List branchMessages = new ArrayList();

    protected List branchParentMessages = new ArrayList();

    protected IMessagePresentation returnMsg = null;

    public UMessage getMessage() {
        // Without a UMessage model this is null, and every classification check that reads the
        // model is then false.
        return getModel() instanceof UMessage ? (UMessage) getModel() : null;
    }

    public boolean isReturnMsgPresentation() {
        return getMessage() != null && getMessage().isReturnMsg();
    }

    public boolean isCreateMsgPresentation() {
        return getMessage() != null && getMessage().isCreateMsg();
    }

    public boolean isDestroyMsgPresentation() {
        return getMessage() != null && getMessage().isDestroyMsg();
    }

    public boolean isFoundMsgPresentation() {
        // A message with no sender counts as found; one with no receiver counts as lost.
        return getMessage() != null && getMessage().getSender() == null;
    }

    public boolean isLostMsgPresentation() {
        return getMessage() != null && getMessage().getReceiver() == null;
    }

    public boolean isSelfMsgPresentation() {
        // The model's flag wins. Otherwise two activations with the same non-null father count as
        // self, and so does any non-null source equal to its target.
        if (getMessage() != null && getMessage().isSelfMsg()) {
            return true;
        }
        IUPresentation s = getSourcePresentation();
        IUPresentation t = getTargetPresentation();
        if (s instanceof IActivationPresentation && t instanceof IActivationPresentation) {
            ILabelPresentation fs = ((IActivationPresentation) s).getFather();
            return fs != null && fs == ((IActivationPresentation) t).getFather();
        }
        return s != null && s == t;
    }

    public boolean isNormalMsgPresentation() {
        // Self is not excluded, so a self message can also be normal.
        return !isReturnMsgPresentation() && !isCreateMsgPresentation() && !isDestroyMsgPresentation() && !isFoundMsgPresentation() && !isLostMsgPresentation();
    }

    public IMessagePresentation getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(IMessagePresentation message) {
        modify();
        this.returnMsg = message;
    }

    public List getRelatedInteractionUse() {
        List result = new ArrayList();
        // Only servers that are interaction uses are kept, in server order.
        for (Iterator it = getServers().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof IInteractionUsePresentation) {
                result.add(s);
            }
        }
        return result;
    }

    public Pnt2d[] getPointsForJudge() {
        if (!isSelfMsgPresentation()) {
            return getOuterPoints();
        }
        Pnt2d[] pts = getOuterPoints();
        // A self message with 2 or 3 points becomes a 4-point loop. With a=(100,50) and
        // b=(100,70), x=130 gives (100,50),(130,50),(130,70),(100,70); a middle point is dropped.
        // Other counts are returned unchanged.
        if (pts.length >= 2 && pts.length < 4) {
            Pnt2d a = pts[0];
            Pnt2d b = pts[pts.length - 1];
            double x = Math.max(a.x, b.x) + getSelfMessageDefaultWidth();
            return new Pnt2d[] {a, new Pnt2d(x, a.y), new Pnt2d(x, b.y), b};
        }
        return pts;
    }

    public void addBrachMessage(IMessagePresentation message) {
        // A duplicate is ignored and does not call modify(); the list is changed in place, whereas
        // the removeAll methods replace it.
        if (!branchMessages.contains(message)) {
            modify();
            branchMessages.add(message);
        }
    }

    public void addBrachParentMessage(IMessagePresentation message) {
        if (!branchParentMessages.contains(message)) {
            modify();
            branchParentMessages.add(message);
        }
    }

    public List getAllBrachMessage() {
        // A copy, so callers cannot change the stored list.
        return new ArrayList(branchMessages);
    }

    public void removeAllBrachMessage() {
        if (!branchMessages.isEmpty()) {
            modify();
            branchMessages = new ArrayList();
        }
    }

    public void removeAllBrachParentMessage() {
        if (!branchParentMessages.isEmpty()) {
            modify();
            branchParentMessages = new ArrayList();
        }
    }

    public boolean hasBranchMessage() {
        return !branchMessages.isEmpty();
    }

    public boolean isBranchMessage() {
        // A message with branch parents is a branch; one with branch children has branches.
        return !branchParentMessages.isEmpty();
    }

    public List getSortBranchMessage() {
        List result = new ArrayList(branchMessages);
        // Sorted top to bottom by location y, on a copy so the stored order is kept; equal y
        // values keep their list order because Collections.sort is stable.
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(((IMessagePresentation) a).getLocation().y, ((IMessagePresentation) b).getLocation().y);
            }
        });
        return result;
    }

    /** Brings the stereotype labels up to the model, places them over the name, at the depth. */
    public void updateStereotypePresentation(int depth) {
        // Stereotypes first, then the name, then the depth of each stereotype label.
        updateStereotypePresentations();
        updateNamePresentation();
        for (Iterator it = getStereotypePresentations().iterator(); it.hasNext();) {
            ((IJomtPresentation) it.next()).setDepth(depth);
        }
    }

    public void setSourceEnd(Pnt2d ratio) {
        // Passes the ratio's x and y to the two-argument setSourceEnd.
        setSourceEnd(ratio.x, ratio.y);
    }
}
