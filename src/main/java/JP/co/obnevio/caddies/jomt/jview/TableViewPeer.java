package JP.co.obnevio.caddies.jomt.jview;

/**
 * TableViewPeer
 */
public interface TableViewPeer {
}
