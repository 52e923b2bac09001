package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiffPairItem
 */
public class DiffPairItem {
}
