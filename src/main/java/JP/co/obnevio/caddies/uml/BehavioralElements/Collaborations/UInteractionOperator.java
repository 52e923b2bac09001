package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * The operator of a combined fragment ("alt", "opt", "loop"...).
 */
public class UInteractionOperator extends UDataType {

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

    private final String value;

    private UInteractionOperator(String value) {
        this.value = value;
    }

    /** The operator with the given name, or null. */
    public static UInteractionOperator get(String name) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].value.equals(name)) {
                return VALUES[i];
            }
        }
        return null;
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
    public Object clone() {
        return this;
    }

    /** Keeps one instance per operator after deserialization. */
    private Object readResolve() {
        UInteractionOperator o = get(value);
        return o == null ? this : o;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInteractionOperator && value.equals(((UInteractionOperator) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
