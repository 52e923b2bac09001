/*
 * Finds, among the client presentations of an interaction use, the messages and the activations
 * that serve as its gates. Messages come both from direct message clients and from every message
 * of each activation client. The top and bottom gates are the gate activations that reach highest
 * and lowest. The enclosing combined fragment is found through the model's enclosing operand.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
/**
 * Presentation of a interaction use on a diagram.
 */
public class InteractionUsePresentation extends LabelPresentation implements IInteractionUsePresentation {

    private static final long serialVersionUID = 1L;

    public UInteractionUse getInteractionUse() {
        // Returns null when the model is missing or is not an interaction use.
        return getModel() instanceof UInteractionUse ? (UInteractionUse) getModel() : null;
    }

    public List getAllRelatedMessages() {
        List result = new ArrayList();
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IMessagePresentation) {
                result.add(c);
            } else if (c instanceof IActivationPresentation) {
                // A message that is a direct client and also belongs to a client activation is
                // added twice, because duplicates are not removed.
                result.addAll(((IActivationPresentation) c).getAllMessages());
            }
        }
        return result;
    }

    public List getGates() {
        List result = new ArrayList();
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IActivationPresentation) {
                result.add(c);
            }
        }
        return result;
    }

    public IActivationPresentation getTopGatePs() {
        IActivationPresentation result = null;
        for (Iterator it = getGates().iterator(); it.hasNext();) {
            IActivationPresentation g = (IActivationPresentation) it.next();
            // The strict comparison keeps the first gate on a tie, and an empty gate list gives
            // null. For example, gates with minY 50 and 30 give the second one.
            if (result == null || g.getMinY() < result.getMinY()) {
                result = g;
            }
        }
        return result;
    }

    public IActivationPresentation getBottomGatePs() {
        IActivationPresentation result = null;
        for (Iterator it = getGates().iterator(); it.hasNext();) {
            IActivationPresentation g = (IActivationPresentation) it.next();
            // This is the mirror of getTopGatePs using maxY: maxY values 80 and 120 pick the
            // second gate.
            if (result == null || g.getMaxY() > result.getMaxY()) {
                result = g;
            }
        }
        return result;
    }

    /** The frame of the operand that holds this fragment in the model; null for one outside any frame. */
    public ICombinedFragmentPresentation getParentCombinedFragment() {
        UInteractionOperand operand = getModel() instanceof UInteractionUse ? ((UInteractionUse) getModel()).getEnclosingOperand() : null;
        // The first presentation of the operand's enclosing fragment is taken to be its frame.
        return operand == null ? null : (ICombinedFragmentPresentation) operand.getEnclosingFragment().getPresentations().get(0);
    }

    public void updateGatesHorizontally(double dx) {
        // The horizontal shift of the gates is left entirely to FramePresentation.moveGates.
        FramePresentation.moveGates(this, dx);
    }
}
