package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * RtfSaveDialog
 */
public class RtfSaveDialog extends JDialog {
}
