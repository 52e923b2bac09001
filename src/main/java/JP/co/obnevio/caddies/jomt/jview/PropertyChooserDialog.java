package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * PropertyChooserDialog
 */
public class PropertyChooserDialog extends JDialog {
}
