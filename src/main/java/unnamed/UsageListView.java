package unnamed;

/**
 * Property panel listing usages.
 */
public class UsageListView extends javax.swing.JPanel {
}
