package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ERModelDialog
 */
public class ERModelDialog extends JDialog {
}
