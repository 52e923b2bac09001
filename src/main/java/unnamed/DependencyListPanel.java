package unnamed;

/**
 * Property panel listing dependencies.
 */
public class DependencyListPanel extends javax.swing.JPanel {
}
