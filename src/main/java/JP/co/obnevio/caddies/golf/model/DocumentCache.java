package JP.co.obnevio.caddies.golf.model;

import java.util.HashMap;

/**
 * Data kept per entity store (document) while the application runs, keyed by the store; the data
 * of a store is released when the presentations it was computed from change.
 */
public class DocumentCache extends HashMap<EntityStore, Object> {

    private static final long serialVersionUID = 1L;
}
