package JP.co.obnevio.caddies.jomt.jsystem.app;

/**
 * Notifies the views of model changes.
 */
public class Notifier {
}
