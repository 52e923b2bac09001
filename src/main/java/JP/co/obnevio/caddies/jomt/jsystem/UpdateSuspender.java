package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Suspends view updates during long batch operations.
 */
public class UpdateSuspender {
}
