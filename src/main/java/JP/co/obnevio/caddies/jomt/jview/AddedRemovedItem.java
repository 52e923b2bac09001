package JP.co.obnevio.caddies.jomt.jview;

/**
 * AddedRemovedItem
 */
public class AddedRemovedItem {
}
