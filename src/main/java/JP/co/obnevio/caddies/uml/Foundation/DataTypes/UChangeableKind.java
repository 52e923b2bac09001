package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * Whether a structural feature may change.
 */
public class UChangeableKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UChangeableKind CHANGEABLE = new UChangeableKind("changeable");

    public static final UChangeableKind FROZEN = new UChangeableKind("frozen");

    public static final UChangeableKind ADD_ONLY = new UChangeableKind("addOnly");

    public static final UChangeableKind NONE = new UChangeableKind("none");

    private static final UChangeableKind[] VALUES = {CHANGEABLE, FROZEN, ADD_ONLY, NONE};

    private final String value;

    private UChangeableKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UChangeableKind get(String value) {
        for (UChangeableKind k : VALUES) {
            if (k.value.equals(value)) {
                return k;
            }
        }
        return null;
    }

    @Override
    public Object clone() {
        return this;
    }

    /** Keeps one instance per kind after deserialization. */
    private Object readResolve() {
        UChangeableKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UChangeableKind && value.equals(((UChangeableKind) o).value);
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
