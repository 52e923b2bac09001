package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UKind;

/**
 * The operator of a combined fragment ("alt", "opt", "loop"...).
 */
public class UInteractionOperator extends UKind {

    private static final long serialVersionUID = 1L;

    private static final String[] NAMES = {
        "alt", "opt", "par", "loop", "critical", "neg", "assert", "strict", "seq", "ignore",
        "consider", "break"};

    /** The operators whose combined fragment has exactly one operand. */
    private static final String[] SINGLE_OPERAND = {
        "opt", "loop", "critical", "neg", "assert", "ignore", "consider", "break"};

    private static final UInteractionOperator[] VALUES = new UInteractionOperator[NAMES.length];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            VALUES[i] = new UInteractionOperator(NAMES[i]);
        }
    }

    private UInteractionOperator(String value) {
        super(value);
    }

    /** The operator with the given name, or null. */
    public static UInteractionOperator get(String name) {
        return find(VALUES, name);
    }

    /** Whether a combined fragment with this operator has exactly one operand. */
    public boolean isParticularOperator() {
        for (int i = 0; i < SINGLE_OPERAND.length; i++) {
            if (SINGLE_OPERAND[i].equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
