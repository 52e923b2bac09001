package unnamed;

/**
 * Property panel of parameters.
 */
public class ParameterPanel extends javax.swing.JPanel {
}
