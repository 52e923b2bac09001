package unnamed;

/**
 * Options dialog of a source code export.
 */
public class ExportDialog extends javax.swing.JDialog {
}
