package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when a transaction of the entity store cannot be begun, committed or aborted through the API.
 */
public class BadTransactionException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadTransactionException() {
        super();
    }
}
