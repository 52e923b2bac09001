package unnamed;

/**
 * A check-in was refused because the project's version on the server changed; the message gives the details.
 */
public class ProjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProjectException() {
        super();
    }

    public ProjectException(String message) {
        super(message);
    }

    public ProjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
