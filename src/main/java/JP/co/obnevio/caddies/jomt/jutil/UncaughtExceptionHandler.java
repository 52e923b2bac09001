package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Logs exceptions that no code caught and shows them to the user.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
}
