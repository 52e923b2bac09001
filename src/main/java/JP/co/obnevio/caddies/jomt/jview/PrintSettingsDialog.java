package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * PrintSettingsDialog
 */
public class PrintSettingsDialog extends JDialog {
}
