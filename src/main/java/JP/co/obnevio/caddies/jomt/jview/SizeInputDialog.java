package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * SizeInputDialog
 */
public class SizeInputDialog extends JDialog {
}
