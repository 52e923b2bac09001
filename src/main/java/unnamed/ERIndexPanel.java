package unnamed;

/**
 * Property panel of ER indexes.
 */
public class ERIndexPanel extends javax.swing.JPanel {
}
