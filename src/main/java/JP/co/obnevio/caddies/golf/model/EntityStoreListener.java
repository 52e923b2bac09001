package JP.co.obnevio.caddies.golf.model;

import java.util.EventListener;

/**
 * Listens to the changes of an entity store; called after each committed, undone or redone
 * transaction.
 */
public interface EntityStoreListener extends EventListener {

    void entityStoreChanged(EntityStoreEvent evt);
}
