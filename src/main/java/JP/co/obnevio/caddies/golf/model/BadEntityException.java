package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when an entity is not in the store or is not of the expected kind.
 */
public class BadEntityException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BadEntityException() {
        super();
    }

    public BadEntityException(String message) {
        super(message);
    }

    public BadEntityException(String message, Throwable cause) {
        super(message, cause);
    }
}
