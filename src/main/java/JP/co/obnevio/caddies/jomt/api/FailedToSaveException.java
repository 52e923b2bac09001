package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the project cannot be saved.
 */
public class FailedToSaveException extends Exception {
    private static final long serialVersionUID = 1L;

    public FailedToSaveException() {
        super();
    }
}
