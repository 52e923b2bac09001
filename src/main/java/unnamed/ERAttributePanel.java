package unnamed;

/**
 * Property panel of ER attributes.
 */
public class ERAttributePanel extends javax.swing.JPanel {
}
