/*
 * Three shared kinds, sequential, guarded and concurrent, looked up by their text through find
 * over VALUES.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The concurrency of an operation.
 */
public class UCallConcurrencyKind extends UKind {

    private static final long serialVersionUID = 1L;

    public static final UCallConcurrencyKind SEQUENTIAL = new UCallConcurrencyKind("sequential");

    public static final UCallConcurrencyKind GUARDED = new UCallConcurrencyKind("guarded");

    public static final UCallConcurrencyKind CONCURRENT = new UCallConcurrencyKind("concurrent");

    /**
     * The order here is the order find scans; each text is distinct, so the order does not change
     * which kind is found.
     */
    private static final UCallConcurrencyKind[] VALUES = {SEQUENTIAL, GUARDED, CONCURRENT};

    private UCallConcurrencyKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UCallConcurrencyKind get(String value) {
        return find(VALUES, value);
    }

    /**
     * Called by UKind.readResolve so a deserialized kind resolves to one of these constants.
     */
    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
