package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the program is already running.
 */
public class JudeActiveException extends Exception {
    private static final long serialVersionUID = 1L;

    public JudeActiveException() {
        super();
    }
}
