/*
 * Defines the ten fixed pseudo-state kinds (initial, the two histories, join, fork, junction,
 * choice, entry and exit points, terminate) as constants. Each is built from its text through the
 * private constructor. Lookup by text goes through get, which searches VALUES with the inherited
 * find and yields null for an unknown text.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The kind of a pseudo state.
 */
public class UPseudostateKind extends UKind {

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

    /**
     * Must follow every constant, since static fields are initialized in order; a constant added
     * above but left out of this array is never found by get.
     */
    private static final UPseudostateKind[] VALUES = {INITIAL, DEEP_HISTORY, SHALLOW_HISTORY, JOIN, FORK, JUNCTION, CHOICE, ENTRY_POINT, EXIT_POINT, TERMINATE};

    private UPseudostateKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UPseudostateKind get(String value) {
        return find(VALUES, value);
    }

    /**
     * Answers the base class lookUp with this type's own constants, through get.
     */
    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
