package JP.co.obnevio.caddies.golf.model;

import java.io.Serializable;

import javax.swing.undo.StateEditable;

/**
 * One change to an entity in a transaction: added ({@link #ADDED}), changed ({@link #CHANGED})
 * or removed ({@link #REMOVED}).
 */
public class EntityEditUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ADDED = 0;

    public static final int CHANGED = 1;

    public static final int REMOVED = 2;

    private final int type;

    private final StateEditable editable;

    public EntityEditUnit(int type, StateEditable editable) {
        this.type = type;
        this.editable = editable;
    }

    /** 0 added, 1 changed, 2 removed. */
    public int getType() {
        return type;
    }

    /** The entity that was added, changed or removed. */
    public StateEditable getEditable() {
        return editable;
    }

    @Override
    public String toString() {
        return "EntityEditUnit[" + type + ", " + editable + "]";
    }
}
