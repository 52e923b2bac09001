package unnamed;

/**
 * Property panel of a state.
 */
public class StateView extends javax.swing.JPanel {
}
