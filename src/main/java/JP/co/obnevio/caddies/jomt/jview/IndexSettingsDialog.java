package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * IndexSettingsDialog
 */
public class IndexSettingsDialog extends JDialog {
}
