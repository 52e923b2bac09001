package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when a project file was written by an incompatible version.
 */
public class NonCompatibleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NonCompatibleException() {
        super();
    }

    public NonCompatibleException(String message) {
        super(message);
    }

    public NonCompatibleException(String message, Throwable cause) {
        super(message, cause);
    }
}
