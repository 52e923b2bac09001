package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * MatrixExportDialog
 */
public class MatrixExportDialog extends JDialog {
}
