package JP.co.obnevio.caddies.er.util;

/**
 * ERUtilities.
 */
public class ERUtilities {
}
