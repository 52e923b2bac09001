/*
 * Declares an interaction fragment made of an operator and an ordered list of operands.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * UCombinedFragment.
 */
public interface UCombinedFragment extends UInteractionFragment {

    List getOperands();

    void addOperand(UInteractionOperand operand);

    void removeOperand(UInteractionOperand operand);

    UInteractionOperator getOperator();

    void setOperator(UInteractionOperator operator);
}
