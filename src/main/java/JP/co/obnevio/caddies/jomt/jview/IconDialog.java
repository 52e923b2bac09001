package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * IconDialog
 */
public class IconDialog extends JDialog {
}
