package JP.co.obnevio.caddies.jomt.jview;

/**
 * RowLayout
 */
public class RowLayout {
}
