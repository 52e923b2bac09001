/*
 * Four shared kinds, changeable, frozen, addOnly and none; UStructuralFeatureImp starts every
 * feature at CHANGEABLE.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * Whether a structural feature may change.
 */
public class UChangeableKind extends UKind {

    private static final long serialVersionUID = 1L;

    public static final UChangeableKind CHANGEABLE = new UChangeableKind("changeable");

    public static final UChangeableKind FROZEN = new UChangeableKind("frozen");

    public static final UChangeableKind ADD_ONLY = new UChangeableKind("addOnly");

    public static final UChangeableKind NONE = new UChangeableKind("none");

    private static final UChangeableKind[] VALUES = {CHANGEABLE, FROZEN, ADD_ONLY, NONE};

    private UChangeableKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UChangeableKind get(String value) {
        // Text must match exactly, including case: "addOnly" gives ADD_ONLY, while "addonly" or
        // "add_only" gives null.
        return find(VALUES, value);
    }

    @Override
    protected UKind lookUp(String value) {
        // Used by readResolve, so deserialization yields the shared instance rather than a fresh
        // copy when the text is known.
        return get(value);
    }
}
