package unnamed;

/**
 * Rules of the references of a presentation element (its model element, diagram, servers and
 * clients).
 */
public final class ModelPresentationRules {

    private ModelPresentationRules() {
    }

    /** Rule: the references of the element's fields are set once all objects are read. */
    public static void addModelRules(String name) {
        PresentationRules.digester.addEntityRule(name, XmiStreamInfo.REFERENCES);
    }
}
