package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Base of the update checks: logs their messages.
 */
public class BaseUpdater {
}
