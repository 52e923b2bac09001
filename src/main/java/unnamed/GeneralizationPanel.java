package unnamed;

/**
 * Property panel of generalizations.
 */
public class GeneralizationPanel extends javax.swing.JPanel {
}
