package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiffItem
 */
public class DiffItem {
}
