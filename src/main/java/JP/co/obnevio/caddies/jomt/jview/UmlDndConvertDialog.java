package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * UmlDndConvertDialog
 */
public class UmlDndConvertDialog extends JDialog {
}
