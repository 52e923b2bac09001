package unnamed;

/**
 * Property panel of dependencies.
 */
public class DependencyTablePanel extends javax.swing.JPanel {
}
