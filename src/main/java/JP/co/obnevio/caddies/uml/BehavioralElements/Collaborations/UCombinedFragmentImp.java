/*
 * Keeps the operator and a duplicate-free operand list, and calls modify() before each change.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * Implementation of UCombinedFragment.
 */
public class UCombinedFragmentImp extends UInteractionFragmentImp implements UCombinedFragment {

    private static final long serialVersionUID = 1L;

    /**
     * Operands stay in insertion order. addOperand does not set the operand's enclosing fragment,
     * so UInteractionOperand.setEnclosingFragment is called to link back.
     */
    private List operandsList = newList();
    /**
     * Null until setOperator. addOperand accepts any number of operands whatever operator is set
     * here.
     */
    private UInteractionOperator operator;

    @Override
    public List getOperands() {
        return operandsList;
    }

    @Override
    public void addOperand(UInteractionOperand operand) {
        modify();
        if (!operandsList.contains(operand)) {
            operandsList.add(operand);
        }
    }

    @Override
    public void removeOperand(UInteractionOperand operand) {
        modify();
        operandsList.remove(operand);
    }

    @Override
    public UInteractionOperator getOperator() {
        return operator;
    }

    @Override
    public void setOperator(UInteractionOperator operator) {
        modify();
        this.operator = operator;
    }
}
