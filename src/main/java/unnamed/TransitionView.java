package unnamed;

/**
 * Property panel of a transition.
 */
public class TransitionView extends javax.swing.JPanel {
}
