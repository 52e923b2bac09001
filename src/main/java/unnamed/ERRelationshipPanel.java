package unnamed;

/**
 * Property panel of ER relationships.
 */
public class ERRelationshipPanel extends javax.swing.JPanel {
}
