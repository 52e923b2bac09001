package JP.co.obnevio.caddies.jomt.jview;

/**
 * BooleanCellRenderer
 */
public class BooleanCellRenderer {
}
