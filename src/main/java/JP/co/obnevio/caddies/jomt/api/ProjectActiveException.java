package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when a project is already open.
 */
public class ProjectActiveException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProjectActiveException() {
        super();
    }
}
