/*
 * Defines the four fixed visibilities (public, protected, private, package) as constants. The
 * private constructor keeps them the only instances made here, and get or lookUp finds one by its
 * text.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The visibility of an element or a feature.
 */
public class UVisibilityKind extends UKind {

    private static final long serialVersionUID = 1L;

    public static final UVisibilityKind PUBLIC = new UVisibilityKind("public");

    public static final UVisibilityKind PROTECTED = new UVisibilityKind("protected");

    public static final UVisibilityKind PRIVATE = new UVisibilityKind("private");

    public static final UVisibilityKind PACKAGE = new UVisibilityKind("package");

    /**
     * Placed after the constants so it is filled with them rather than with nulls.
     */
    private static final UVisibilityKind[] VALUES = {PUBLIC, PROTECTED, PRIVATE, PACKAGE};

    private UVisibilityKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UVisibilityKind get(String value) {
        return find(VALUES, value);
    }

    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
