package unnamed;

/**
 * Tree of the clients of a dependency in the property view.
 */
public class ClientTree extends javax.swing.JTree {
}
