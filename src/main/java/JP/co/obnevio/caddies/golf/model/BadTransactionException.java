package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when an entity is changed, or the store saved, while the transaction state does not allow it.
 */
public class BadTransactionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BadTransactionException() {
        super();
    }

    public BadTransactionException(String message) {
        super(message);
    }

    public BadTransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
