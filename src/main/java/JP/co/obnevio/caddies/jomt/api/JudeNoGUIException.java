package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown when the program runs without its main window.
 */
public class JudeNoGUIException extends Exception {
    private static final long serialVersionUID = 1L;

    public JudeNoGUIException() {
        super();
    }
}
