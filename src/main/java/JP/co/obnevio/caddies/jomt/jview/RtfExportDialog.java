package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * RtfExportDialog
 */
public class RtfExportDialog extends JDialog {
}
