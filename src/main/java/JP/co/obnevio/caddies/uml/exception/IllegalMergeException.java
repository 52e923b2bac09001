/*
 * A checked exception with an optional message and cause; because it extends Exception, callers
 * must catch it or declare it.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * IllegalMergeException.
 */
public class IllegalMergeException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalMergeException() {
        super();
    }

    public IllegalMergeException(String message) {
        super(message);
    }

    public IllegalMergeException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalMergeException(Throwable cause) {
        super(cause);
    }
}
