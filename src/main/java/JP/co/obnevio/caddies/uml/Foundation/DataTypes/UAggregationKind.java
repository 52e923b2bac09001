package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The aggregation of an association end.
 */
public class UAggregationKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UAggregationKind NONE = new UAggregationKind("none");

    public static final UAggregationKind AGGREGATE = new UAggregationKind("aggregate");

    public static final UAggregationKind COMPOSITE = new UAggregationKind("composite");

    private static final UAggregationKind[] VALUES = {NONE, AGGREGATE, COMPOSITE};

    private final String value;

    private UAggregationKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UAggregationKind get(String value) {
        for (UAggregationKind k : VALUES) {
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
        UAggregationKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UAggregationKind && value.equals(((UAggregationKind) o).value);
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
