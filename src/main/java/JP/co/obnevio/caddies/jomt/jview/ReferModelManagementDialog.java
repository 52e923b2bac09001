package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ReferModelManagementDialog
 */
public class ReferModelManagementDialog extends JDialog {
}
