/*
 * Declares a combined fragment frame divided into operands. It has per-operand y offsets read and
 * written by index, guard labels by index, and a lookup from a y value to an operand index. It
 * also queries the messages, fragments and presentations owned by each operand or lying above or
 * below the fragment. List results are raw, so element types are fixed only by implementations.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a combined fragment: what commands and views read and change on it.
 */
public interface ICombinedFragmentPresentation extends ILabelPresentation, ContainerPresentation {

    double getDefaultMinWidth();

    double getDefaultMinHeight();

    List getOperandOffsets();

    /**
     * getOperandOffset, setOperandOffset and getGuardPresentation take a plain int index and
     * declare no exception, so an out-of-range index is handled however the implementation
     * chooses.
     */
    double getOperandOffset(int index);

    void setOperandOffset(int index, double offset);

    List getOperands();

    void updateOperands();

    void updateGuards();

    List getAllGuardPresentations();

    ILabelPresentation getGuardPresentation(int index);

    int operandIndexAt(double y);

    List getAllChildPresentations();

    List getAllOwnedMessages();

    List getAllOwnedFragments();

    /**
     * Like getChainChildMessages, this takes a caller-supplied List and returns a List; use the
     * returned value rather than assuming the argument was filled.
     */
    List getAllOwnedOwnedMessages(List result);

    List getChainChildMessages(List result);

    List getAllChildrenInOperand(UInteractionOperand operand);

    List getFragmentsInOperand(UInteractionOperand operand);

    IUPresentation getTopestPsInOperand(UInteractionOperand operand);

    IUPresentation getLowestPsInOperand(UInteractionOperand operand);

    List getMessagesInArea(double top, double bottom);

    List getMessagesDownFrom(int operandIndex);

    List getFragmentsDownFrom(int operandIndex);

    ICombinedFragmentPresentation getParentCombinedFragment();

    List getAboveFragments();

    List getBelowFragments();

    List getAllAboveMessages();

    List getAllBelowMessages();

    void removeAllSubElements();
}
