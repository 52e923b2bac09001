package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ReadOnlyDialog
 */
public class ReadOnlyDialog extends JDialog {
}
