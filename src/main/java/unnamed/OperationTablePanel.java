package unnamed;

/**
 * Property panel of operations.
 */
public class OperationTablePanel extends javax.swing.JPanel {
}
