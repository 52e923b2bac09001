package JP.co.obnevio.caddies.jomt.jview;

/**
 * RowHeaderTablePeer
 */
public interface RowHeaderTablePeer {
}
