package JP.co.obnevio.caddies.jomt.jview;

/**
 * One difference found when two projects are compared: the old (left) and new (right) value.
 */
public class DiffItem {

    private final Object oldValue;

    private final Object newValue;

    public DiffItem(Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    /** Whether the two sides differ. */
    public boolean isDifferent() {
        return oldValue == null ? newValue != null : !oldValue.equals(newValue);
    }

    @Override
    public String toString() {
        return ElementPresenter.getDisplayText(oldValue != null ? oldValue : newValue, true);
    }
}
