package JP.co.obnevio.caddies.jomt.jsystem.core;

/**
 * Keeps the collaboration server locks of the current user.
 */
public class LockManager {
}
