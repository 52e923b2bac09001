package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ProjectManagementDialog
 */
public class ProjectManagementDialog extends JDialog {
}
