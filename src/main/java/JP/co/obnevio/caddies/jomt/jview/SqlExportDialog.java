package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * SqlExportDialog
 */
public class SqlExportDialog extends JDialog {
}
