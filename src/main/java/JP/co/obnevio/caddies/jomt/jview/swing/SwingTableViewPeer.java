package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * SwingTableViewPeer
 */
public class SwingTableViewPeer {
}
