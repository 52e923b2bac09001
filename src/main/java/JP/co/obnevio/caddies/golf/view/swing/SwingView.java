package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A Swing view.
 */
public class SwingView extends javax.swing.JPanel {
}
