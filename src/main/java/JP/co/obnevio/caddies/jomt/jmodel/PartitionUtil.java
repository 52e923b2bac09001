package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers for activity partitions (swimlanes) and their lanes.
 */
public class PartitionUtil {
}
