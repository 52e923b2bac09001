package unnamed;

/**
 * Property panel of dependencies.
 */
public class DependencyTabPanel extends javax.swing.JPanel {
}
