package unnamed;

/**
 * Property panel listing realizations.
 */
public class RealizationListView extends javax.swing.JPanel {
}
