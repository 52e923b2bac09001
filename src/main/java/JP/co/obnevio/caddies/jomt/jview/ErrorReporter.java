package JP.co.obnevio.caddies.jomt.jview;

/**
 * Reports an error of a command to the user (and the log).
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Exception e) {
        MessageDialogs.showException(e);
    }
}
