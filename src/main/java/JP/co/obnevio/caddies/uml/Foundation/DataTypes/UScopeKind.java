package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * Whether a feature belongs to the instances or to the classifier.
 */
public class UScopeKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UScopeKind INSTANCE = new UScopeKind("instance");

    public static final UScopeKind CLASSIFIER = new UScopeKind("classifier");

    private static final UScopeKind[] VALUES = {INSTANCE, CLASSIFIER};

    private final String value;

    private UScopeKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UScopeKind get(String value) {
        for (UScopeKind k : VALUES) {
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
        UScopeKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UScopeKind && value.equals(((UScopeKind) o).value);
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
