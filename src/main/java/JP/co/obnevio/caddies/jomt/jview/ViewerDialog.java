package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ViewerDialog
 */
public class ViewerDialog extends JDialog {
}
