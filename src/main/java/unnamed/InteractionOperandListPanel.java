package unnamed;

/**
 * Property panel listing interaction operands.
 */
public class InteractionOperandListPanel extends javax.swing.JPanel {
}
