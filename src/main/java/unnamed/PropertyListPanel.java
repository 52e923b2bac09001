package unnamed;

/**
 * Property panel listing properties.
 */
public class PropertyListPanel extends javax.swing.JPanel {
}
