package unnamed;

/**
 * XMI data is not in the expected format.
 */
public class XmiFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public XmiFormatException() {
        super();
    }

    public XmiFormatException(String message) {
        super(message);
    }

    public XmiFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
