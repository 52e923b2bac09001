package JP.co.obnevio.caddies.jomt.jview;

/**
 * A diagram whose parent differs between the two sides.
 */
public class DiffItemKindZ extends DiffItem {

    public DiffItemKindZ(Object oldValue, Object newValue) {
        super(oldValue, newValue);
    }
}
