package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A panel that holds a view.
 */
public abstract class ViewPanel extends javax.swing.JPanel {
}
