package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * SwingUseCasePrintViewPeer
 */
public class SwingUseCasePrintViewPeer {
}
