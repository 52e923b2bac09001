package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The source-to-clone pairs of the latest clone operation, for the commands that run after it:
 * {@link #lookup} gives the clone of a source element or the source of a clone.
 */
public class ElementMappings {

    private static final ElementMappings instance = new ElementMappings();

    private CloneMappings current;

    private ElementMappings() {
    }

    public static ElementMappings getInstance() {
        return instance;
    }

    /** Makes the mappings the ones looked up. */
    void setCurrent(CloneMappings mappings) {
        this.current = mappings;
    }

    /** The clone of the element, or the element it was cloned from, or null. */
    public Object lookup(Object element) {
        if (current == null || element == null) {
            return null;
        }
        Object clone = current.getClones().get(element);
        return clone != null ? clone : current.getOriginals().get(element);
    }
}
