/*
 * An unchecked exception with an optional message and cause; because it extends RuntimeException,
 * methods may throw it without declaring it and callers need not catch it.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * IllegalModelTypeException.
 */
public class IllegalModelTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalModelTypeException() {
        super();
    }

    public IllegalModelTypeException(String message) {
        super(message);
    }

    public IllegalModelTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalModelTypeException(Throwable cause) {
        super(cause);
    }
}
