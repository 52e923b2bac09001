package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the project file does not exist.
 */
public class ProjectNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProjectNotFoundException() {
        super();
    }
}
