package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * TableViewPeer
 */
public class TableViewPeer {
}
