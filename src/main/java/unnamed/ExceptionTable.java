package unnamed;

/**
 * Property table of raised exceptions.
 */
public class ExceptionTable extends javax.swing.JPanel {
}
