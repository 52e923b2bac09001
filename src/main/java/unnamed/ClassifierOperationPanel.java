package unnamed;

/**
 * Property panel listing the operations of a classifier.
 */
public class ClassifierOperationPanel extends javax.swing.JPanel {
}
