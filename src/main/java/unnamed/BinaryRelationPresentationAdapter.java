package unnamed;

/**
 * Peer and rules of binary relation presentations (a path between two presentations).
 */
public class BinaryRelationPresentationAdapter extends PresentationRules {

    public BinaryRelationPresentationAdapter() {
    }

    public BinaryRelationPresentationAdapter(Object target) {
        super(target);
    }

    /** Rule: a read relation presentation element is added to the store of the import. */
    public static void addRule(String name) {
        digester.addEntityRule(name, XmiStreamInfo.STORE);
    }
}
