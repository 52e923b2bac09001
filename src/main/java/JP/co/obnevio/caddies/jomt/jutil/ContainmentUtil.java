package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Moves pasted vertices into composite states and partitions.
 */
public class ContainmentUtil {
}
