package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ModelElementTableDialog
 */
public class ModelElementTableDialog extends JDialog {
}
