package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The concurrency of an operation.
 */
public class UCallConcurrencyKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UCallConcurrencyKind SEQUENTIAL = new UCallConcurrencyKind("sequential");

    public static final UCallConcurrencyKind GUARDED = new UCallConcurrencyKind("guarded");

    public static final UCallConcurrencyKind CONCURRENT = new UCallConcurrencyKind("concurrent");

    private static final UCallConcurrencyKind[] VALUES = {SEQUENTIAL, GUARDED, CONCURRENT};

    private final String value;

    private UCallConcurrencyKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UCallConcurrencyKind get(String value) {
        for (UCallConcurrencyKind k : VALUES) {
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
        UCallConcurrencyKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UCallConcurrencyKind && value.equals(((UCallConcurrencyKind) o).value);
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
