package unnamed;

/**
 * A check-in was refused because conflicts of an earlier merge are still unsolved.
 */
public class UnsolvedConflictException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsolvedConflictException() {
        super();
    }

    public UnsolvedConflictException(String message) {
        super(message);
    }

    public UnsolvedConflictException(String message, Throwable cause) {
        super(message, cause);
    }
}
