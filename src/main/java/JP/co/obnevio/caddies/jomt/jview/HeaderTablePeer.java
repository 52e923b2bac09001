package JP.co.obnevio.caddies.jomt.jview;

/**
 * HeaderTablePeer
 */
public interface HeaderTablePeer {
}
