package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ConvertDialog
 */
public class ConvertDialog extends JDialog {
}
