package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The side of a lifeline.
 */
public enum Side {
    LEFT, RIGHT, INVALID
}
