package unnamed;

/**
 * Property panel listing parameters.
 */
public class ParameterListPanel extends javax.swing.JPanel {
}
