package unnamed;

/**
 * The lexer of a Rose petal file met a character sequence it cannot read.
 */
public class PtlTokenError extends Error {

    private static final long serialVersionUID = 1L;

    public PtlTokenError() {
        super();
    }

    public PtlTokenError(String message) {
        super(message);
    }

    public PtlTokenError(String message, Throwable cause) {
        super(message, cause);
    }
}
