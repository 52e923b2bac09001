package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the diagram asked for is not in the project.
 */
public class DiagramNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DiagramNotFoundException() {
        super();
    }
}
