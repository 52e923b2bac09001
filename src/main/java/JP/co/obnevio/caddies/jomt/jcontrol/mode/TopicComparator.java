package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Orders mind map topics by their position.
 */
public class TopicComparator implements java.util.Comparator {
}
