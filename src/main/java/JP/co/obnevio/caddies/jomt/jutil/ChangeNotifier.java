package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Suspends and resumes change notifications.
 */
public class ChangeNotifier {
}
