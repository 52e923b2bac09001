package unnamed;

/**
 * Property panel listing attributes.
 */
public class AttributeList extends javax.swing.JPanel {
}
