package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * PptSaveDialog
 */
public class PptSaveDialog extends JDialog {
}
