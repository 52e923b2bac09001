package unnamed;

/**
 * Peer and rules of label presentations (presentations with a text, which may hold nested label
 * presentations).
 */
public class LabelPresentationRules extends PresentationRules {

    public LabelPresentationRules() {
    }

    public LabelPresentationRules(Object target) {
        super(target);
    }

    /** Rule: presentation elements nested in the element are read as presentations too. */
    public static void addLabelRules(String name) {
        digester.addEntityRule(name, XmiStreamInfo.NESTED);
    }
}
