package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The visibility of an element or a feature.
 */
public class UVisibilityKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UVisibilityKind PUBLIC = new UVisibilityKind("public");

    public static final UVisibilityKind PROTECTED = new UVisibilityKind("protected");

    public static final UVisibilityKind PRIVATE = new UVisibilityKind("private");

    public static final UVisibilityKind PACKAGE = new UVisibilityKind("package");

    private static final UVisibilityKind[] VALUES = {PUBLIC, PROTECTED, PRIVATE, PACKAGE};

    private final String value;

    private UVisibilityKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UVisibilityKind get(String value) {
        for (UVisibilityKind k : VALUES) {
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
        UVisibilityKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UVisibilityKind && value.equals(((UVisibilityKind) o).value);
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
