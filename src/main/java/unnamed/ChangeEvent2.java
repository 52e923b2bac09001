package unnamed;

import java.util.EventObject;
import java.util.List;

/**
 * Reports a selection change of a diagram panel: the figures selected before and after.
 */
public class ChangeEvent2 extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient List before;
    private final transient List after;

    public ChangeEvent2(Object source, List before, List after) {
        super(source);
        this.before = before;
        this.after = after;
    }

    /** The figures selected before the change. */
    public List getBefore() {
        return before;
    }

    /** The figures selected after the change. */
    public List getAfter() {
        return after;
    }
}
