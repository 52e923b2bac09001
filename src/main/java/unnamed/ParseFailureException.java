/*
 * Checked exception for a failed parse; each of the three constructors passes its arguments
 * straight to Exception.
 */
package unnamed;

/**
 * A source file could not be parsed.
 */
public class ParseFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseFailureException() {
        super();
    }

    public ParseFailureException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause so it appears in the stack trace.
     */
    public ParseFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
