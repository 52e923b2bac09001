package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A panel of tool buttons.
 */
public class ToolPanel extends javax.swing.JPanel {
}
