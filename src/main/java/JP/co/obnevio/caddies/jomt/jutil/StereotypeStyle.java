package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The style of a stereotype.
 */
public class StereotypeStyle {
}
