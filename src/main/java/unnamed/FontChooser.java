package unnamed;

/**
 * Font chooser dialog.
 */
public class FontChooser extends javax.swing.JDialog {
}
