package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * EntityReportDialog
 */
public class EntityReportDialog extends JDialog {
}
