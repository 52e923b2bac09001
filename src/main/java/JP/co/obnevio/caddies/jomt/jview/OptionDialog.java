package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * OptionDialog
 */
public class OptionDialog extends JDialog {
}
