package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the program is not running.
 */
public class JudeNotActiveException extends Exception {
    private static final long serialVersionUID = 1L;

    public JudeNotActiveException() {
        super();
    }
}
