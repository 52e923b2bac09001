package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * VisibilityChooserDialog
 */
public class VisibilityChooserDialog extends JDialog {
}
