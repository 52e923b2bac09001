package unnamed;

/**
 * Property panel of dependencies.
 */
public class DependencyPanel extends javax.swing.JPanel {
}
