package JP.co.obnevio.caddies.jomt.jview;

/**
 * Two elements that correspond to each other on the two sides.
 */
public class DiffPairItem extends DiffItem {

    public DiffPairItem(Object oldValue, Object newValue) {
        super(oldValue, newValue);
    }
}
