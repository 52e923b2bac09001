package unnamed;

/**
 * Property panel listing operations.
 */
public class OperationListPanel extends javax.swing.JPanel {
}
