package unnamed;

/**
 * Rules of link presentations: the values of the path (points, line style) are read.
 */
public final class LinkRules {

    private LinkRules() {
    }

    /** Rule: the values of the element's fields (its points and style) are set. */
    public static void addRule(String name) {
        PresentationRules.digester.addEntityRule(name, XmiStreamInfo.VALUES);
    }
}
