package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Helpers for referenced models.
 */
public class ReferModelUtil {
}
