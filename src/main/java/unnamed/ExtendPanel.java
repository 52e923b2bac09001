package unnamed;

/**
 * Property panel listing extends.
 */
public class ExtendPanel extends javax.swing.JPanel {
}
