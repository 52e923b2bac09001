package unnamed;

/**
 * Property panel listing tagged values.
 */
public class TaggedValueListView extends javax.swing.JPanel {
}
