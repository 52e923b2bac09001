package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when an entity store cannot be created or used.
 */
public class EntityStoreException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EntityStoreException() {
        super();
    }

    public EntityStoreException(String message) {
        super(message);
    }

    public EntityStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
