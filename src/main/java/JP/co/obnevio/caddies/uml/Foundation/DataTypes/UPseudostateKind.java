package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The kind of a pseudo state.
 */
public class UPseudostateKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UPseudostateKind INITIAL = new UPseudostateKind("initial");

    public static final UPseudostateKind DEEP_HISTORY = new UPseudostateKind("deepHistory");

    public static final UPseudostateKind SHALLOW_HISTORY = new UPseudostateKind("shallowHistory");

    public static final UPseudostateKind JOIN = new UPseudostateKind("join");

    public static final UPseudostateKind FORK = new UPseudostateKind("fork");

    public static final UPseudostateKind JUNCTION = new UPseudostateKind("junction");

    public static final UPseudostateKind CHOICE = new UPseudostateKind("choice");

    public static final UPseudostateKind ENTRY_POINT = new UPseudostateKind("entryPoint");

    public static final UPseudostateKind EXIT_POINT = new UPseudostateKind("exitPoint");

    public static final UPseudostateKind TERMINATE = new UPseudostateKind("terminate");

    private static final UPseudostateKind[] VALUES = {INITIAL, DEEP_HISTORY, SHALLOW_HISTORY, JOIN, FORK, JUNCTION, CHOICE, ENTRY_POINT, EXIT_POINT, TERMINATE};

    private final String value;

    private UPseudostateKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UPseudostateKind get(String value) {
        for (UPseudostateKind k : VALUES) {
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
        UPseudostateKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UPseudostateKind && value.equals(((UPseudostateKind) o).value);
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
