package JP.co.obnevio.caddies.jomt.jview;

/**
 * ItemLayout
 */
public class ItemLayout {
}
