/*
 * Checked exception that carries only a message and cause; the createModel helpers throw it when
 * their parameters' model is not the element they need.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * IllegalParameterException.
 */
public class IllegalParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalParameterException() {
        super();
    }

    public IllegalParameterException(String message) {
        super(message);
    }

    public IllegalParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalParameterException(Throwable cause) {
        super(cause);
    }
}
