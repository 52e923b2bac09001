package unnamed;

/**
 * Property panel listing internal transitions.
 */
public class InternalTransitionListPanel extends javax.swing.JPanel {
}
