package unnamed;

/**
 * Tree of the suppliers of a dependency.
 */
public class SupplierTree extends javax.swing.JTree {
}
