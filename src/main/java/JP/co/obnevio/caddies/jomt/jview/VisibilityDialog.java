package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * VisibilityDialog
 */
public class VisibilityDialog extends JDialog {
}
