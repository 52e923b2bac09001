package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ModelChooserDialog
 */
public class ModelChooserDialog extends JDialog {
}
