package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Stereotype helpers.
 */
public class ProfileUtilities {
}
