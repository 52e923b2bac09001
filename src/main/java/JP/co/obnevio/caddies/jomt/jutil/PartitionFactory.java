package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Creates partitions and adds nodes to them.
 */
public class PartitionFactory {
}
