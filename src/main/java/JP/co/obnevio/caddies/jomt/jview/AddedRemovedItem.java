package JP.co.obnevio.caddies.jomt.jview;

/**
 * An element that exists on one side only.
 */
public class AddedRemovedItem extends DiffItem {

    public AddedRemovedItem(Object oldValue, Object newValue) {
        super(oldValue, newValue);
    }
}
