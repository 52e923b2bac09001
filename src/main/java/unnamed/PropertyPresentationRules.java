package unnamed;

/**
 * Peer and rules of property presentations (parts and properties shown on a diagram).
 */
public class PropertyPresentationRules extends LabelPresentationRules {

    public PropertyPresentationRules() {
    }

    public PropertyPresentationRules(Object target) {
        super(target);
    }

    /** Rule: a read property presentation element is added to the store of the import. */
    public static void addPropertyRules(String name) {
        digester.addEntityRule(name, XmiStreamInfo.STORE);
    }
}
