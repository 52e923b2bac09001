package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A panel that shows properties.
 */
public abstract class PropertyPanel extends javax.swing.JPanel {
}
