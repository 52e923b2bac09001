package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * MatrixExcelExportDialog
 */
public class MatrixExcelExportDialog extends JDialog {
}
