package unnamed;

/**
 * Options dialog of a source code export.
 */
public class ConversionDialog extends javax.swing.JDialog {
}
