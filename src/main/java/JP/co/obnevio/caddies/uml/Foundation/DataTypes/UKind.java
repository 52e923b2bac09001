package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * Base of the enumeration-like data values of the metamodel (aggregation, visibility, scope...
 * kinds): one shared instance per text, equal when of the same class and text.
 */
public abstract class UKind extends UDataType {

    private static final long serialVersionUID = 1L;

    protected final String value;

    protected UKind(String value) {
        this.value = value;
    }

    /** The one of the values with the given text, or null. */
    protected static <T extends UKind> T find(T[] values, String value) {
        for (T k : values) {
            if (k.value.equals(value)) {
                return k;
            }
        }
        return null;
    }

    /** The shared instance of this class with the given text, or null. */
    protected abstract UKind lookUp(String value);

    @Override
    public Object clone() {
        return this;
    }

    /** Keeps one instance per kind after deserialization. */
    protected Object readResolve() {
        UKind k = lookUp(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return getClass().isInstance(o) && value.equals(((UKind) o).value);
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
