package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Orders the rows of a requirement table export.
 */
class TableOrderComparator implements java.util.Comparator {
}
