package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Detects the side of a lifeline a message starts on.
 */
public class SideDetector {
}
