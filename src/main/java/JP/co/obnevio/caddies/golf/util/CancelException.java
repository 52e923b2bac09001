package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when the user cancels a long operation, such as loading a project.
 */
public class CancelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CancelException() {
        super();
    }

    public CancelException(String message) {
        super(message);
    }

    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
