package unnamed;

/**
 * Property panel of internal transitions.
 */
public class InternalTransitionTablePanel extends javax.swing.JPanel {
}
