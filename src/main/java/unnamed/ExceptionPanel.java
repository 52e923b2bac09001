package unnamed;

/**
 * Property panel listing raised exceptions.
 */
public class ExceptionPanel extends javax.swing.JPanel {
}
