package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * Whether a feature belongs to the instances or to the classifier.
 */
public class UScopeKind extends UKind {

    private static final long serialVersionUID = 1L;

    public static final UScopeKind INSTANCE = new UScopeKind("instance");

    public static final UScopeKind CLASSIFIER = new UScopeKind("classifier");

    private static final UScopeKind[] VALUES = {INSTANCE, CLASSIFIER};

    private UScopeKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UScopeKind get(String value) {
        return find(VALUES, value);
    }

    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
