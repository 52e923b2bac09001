package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The icon of a stereotype.
 */
public class StereotypeIcon {
}
