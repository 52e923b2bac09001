package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * SwingProjectViewPeer
 */
public class SwingProjectViewPeer {
}
