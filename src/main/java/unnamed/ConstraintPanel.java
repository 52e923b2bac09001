package unnamed;

/**
 * Property panel listing constraints.
 */
public class ConstraintPanel extends javax.swing.JPanel {
}
