package unnamed;

/**
 * Property panel listing extension points.
 */
public class ExtensionPointPanel extends javax.swing.JPanel {
}
