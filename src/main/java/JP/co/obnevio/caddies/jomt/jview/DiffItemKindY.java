package JP.co.obnevio.caddies.jomt.jview;

/**
 * A changed property of an element (the values may be parts of the element).
 */
public class DiffItemKindY extends DiffItem {

    public DiffItemKindY(Object oldValue, Object newValue) {
        super(oldValue, newValue);
    }
}
