package unnamed;

/**
 * Property panel listing generalizations.
 */
public class GeneralizationListPanel extends javax.swing.JPanel {
}
