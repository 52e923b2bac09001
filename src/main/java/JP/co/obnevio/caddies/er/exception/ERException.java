package JP.co.obnevio.caddies.er.exception;

/**
 * Thrown when an ER model change breaks a rule of the ER model (for example a duplicate child key).
 */
public class ERException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ERException() {
        super();
    }

    public ERException(String message) {
        super(message);
    }

    public ERException(String message, Throwable cause) {
        super(message, cause);
    }

    public ERException(Throwable cause) {
        super(cause);
    }
}
