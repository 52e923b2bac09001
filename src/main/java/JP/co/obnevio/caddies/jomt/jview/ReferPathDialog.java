package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ReferPathDialog
 */
public class ReferPathDialog extends JDialog {
}
