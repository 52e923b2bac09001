package JP.co.obnevio.caddies.jomt.jview;

/**
 * BooleanCellEditor
 */
public class BooleanCellEditor {
}
