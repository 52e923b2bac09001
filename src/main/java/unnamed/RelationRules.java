package unnamed;

/**
 * Rules of relation presentations: their ends (servers) and the presentations attached to them
 * (clients) are references.
 */
public final class RelationRules {

    private RelationRules() {
    }

    /** Rule: the references of the element (the relation's ends) are set once all are read. */
    public static void addRule(String name) {
        PresentationRules.digester.addEntityRule(name, XmiStreamInfo.REFERENCES);
    }
}
