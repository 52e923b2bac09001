package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ProjectPropertyDialog
 */
public class ProjectPropertyDialog extends JDialog {
}
