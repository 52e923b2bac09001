package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when no project is open.
 */
public class ProjectNotActiveException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProjectNotActiveException() {
        super();
    }
}
