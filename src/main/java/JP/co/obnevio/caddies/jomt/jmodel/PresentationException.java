package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Thrown when a presentation cannot be added to or changed in its group or diagram.
 */
public class PresentationException extends Exception {

    private static final long serialVersionUID = 1L;

    public PresentationException(String message) {
        super(message);
    }
}
