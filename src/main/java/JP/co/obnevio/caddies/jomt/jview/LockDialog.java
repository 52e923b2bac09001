package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * LockDialog
 */
public class LockDialog extends JDialog {
}
