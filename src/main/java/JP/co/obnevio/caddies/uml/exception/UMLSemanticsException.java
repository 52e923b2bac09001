package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when a change would break a rule of the model (a missing or duplicate name, a cycle...).
 */
public class UMLSemanticsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Message of the exception thrown when an element that must be named has no name. */
    public static final String MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE = "model element has no name";

    /** Message of the exception thrown when a name is already used in the namespace. */
    public static final String SAME_NAME_ERROR_MESSAGE = "the name is already used";

    public UMLSemanticsException() {
        super();
    }

    public UMLSemanticsException(String message) {
        super(message);
    }

    public UMLSemanticsException(String message, Throwable cause) {
        super(message, cause);
    }

    public UMLSemanticsException(Throwable cause) {
        super(cause);
    }
}
