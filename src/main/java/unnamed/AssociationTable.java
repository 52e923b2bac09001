package unnamed;

/**
 * Property panel listing the associations of a classifier.
 */
public class AssociationTable extends javax.swing.JPanel {
}
