package JP.co.obnevio.caddies.er.exception;

/**
 * ERException.
 */
public class ERException extends Exception {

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
