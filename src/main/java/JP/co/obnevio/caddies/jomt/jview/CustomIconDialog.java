package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * CustomIconDialog
 */
public class CustomIconDialog extends JDialog {
}
