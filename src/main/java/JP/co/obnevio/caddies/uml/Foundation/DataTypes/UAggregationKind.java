/*
 * Three shared kinds with texts none, aggregate and composite; the private constructor keeps these
 * the only instances created with new.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The aggregation of an association end.
 */
public class UAggregationKind extends UKind {

    private static final long serialVersionUID = 1L;

    public static final UAggregationKind NONE = new UAggregationKind("none");

    public static final UAggregationKind AGGREGATE = new UAggregationKind("aggregate");

    public static final UAggregationKind COMPOSITE = new UAggregationKind("composite");

    private static final UAggregationKind[] VALUES = {NONE, AGGREGATE, COMPOSITE};

    private UAggregationKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UAggregationKind get(String value) {
        // Exact, case-sensitive match on the text: "composite" gives COMPOSITE, while "Composite"
        // or null gives null.
        return find(VALUES, value);
    }

    /**
     * Lets UKind.readResolve swap a deserialized copy for the shared constant.
     */
    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
