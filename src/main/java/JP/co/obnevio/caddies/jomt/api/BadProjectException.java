package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when a project file cannot be read as a project.
 */
public class BadProjectException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadProjectException() {
        super();
    }
}
