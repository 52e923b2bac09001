package JP.co.obnevio.caddies.golf.model;

import java.util.EventObject;

/**
 * Tells the listeners of an entity store which entities a committed, undone or redone
 * transaction added, changed or removed.
 */
public class EntityStoreEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final EntityEditUnit[] units;

    public EntityStoreEvent(EntityStore source, EntityEditUnit[] units) {
        super(source);
        this.units = units;
    }

    /** The changes, in the order they were made. */
    public EntityEditUnit[] getEntityEditUnit() {
        return units;
    }

    public EntityStore getEntityStore() {
        return (EntityStore) getSource();
    }
}
