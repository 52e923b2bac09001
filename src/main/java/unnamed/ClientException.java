package unnamed;

/**
 * A check-in was refused because related packages must be checked in with it; the message names them.
 */
public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientException() {
        super();
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
