package unnamed;

/**
 * Property panel listing stereotypes.
 */
public class StereotypeListView extends javax.swing.JPanel {
}
