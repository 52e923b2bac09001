package unnamed;

/**
 * Importing source files failed; the message is a resource key of the reason.
 */
public class ImportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ImportException() {
        super();
    }

    public ImportException(String message) {
        super(message);
    }

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
