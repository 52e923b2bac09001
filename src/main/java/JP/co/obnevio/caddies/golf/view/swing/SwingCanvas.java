package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The Swing canvas of a diagram editor.
 */
public class SwingCanvas extends javax.swing.JPanel {
}
