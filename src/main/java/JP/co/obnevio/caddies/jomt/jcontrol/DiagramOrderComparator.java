package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Orders diagrams by their full names.
 */
class DiagramOrderComparator implements java.util.Comparator {
}
