package unnamed;

/**
 * Property panel listing ER attributes.
 */
public class ERAttributeListPanel extends javax.swing.JPanel {
}
