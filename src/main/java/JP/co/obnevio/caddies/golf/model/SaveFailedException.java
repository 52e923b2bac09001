package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when the project file could not be written.
 */
public class SaveFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SaveFailedException() {
        super();
    }

    public SaveFailedException(String message) {
        super(message);
    }

    public SaveFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
