package JP.co.obnevio.caddies.jomt.jview;

/**
 * ErrorReporter
 */
public class ErrorReporter {
}
