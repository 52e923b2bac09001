package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * MatrixHeaderDialog
 */
public class MatrixHeaderDialog extends JDialog {
}
