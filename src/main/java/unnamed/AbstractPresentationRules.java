package unnamed;

/**
 * Rules of the plain values (numbers, texts, styles, value objects) of a presentation element.
 */
public final class AbstractPresentationRules {

    private AbstractPresentationRules() {
    }

    /** Rule: the values of the element's fields are set on the object read. */
    public static void addAbstractRules(String name) {
        PresentationRules.digester.addEntityRule(name, XmiStreamInfo.VALUES);
    }
}
