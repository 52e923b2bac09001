package unnamed;

/**
 * Property panel listing includes.
 */
public class IncludeListPanel extends javax.swing.JPanel {
}
