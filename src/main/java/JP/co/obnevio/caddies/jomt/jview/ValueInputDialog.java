package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ValueInputDialog
 */
public class ValueInputDialog extends JDialog {
}
