package unnamed;

/**
 * The tabbed pane of the editors.
 */
public class TabbedPaneWrapper extends javax.swing.JTabbedPane {
}
