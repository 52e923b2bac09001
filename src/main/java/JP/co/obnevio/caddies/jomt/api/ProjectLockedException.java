package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the project file is locked by another user.
 */
public class ProjectLockedException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProjectLockedException() {
        super();
    }
}
