package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * StereotypeDefinitionDialog
 */
public class StereotypeDefinitionDialog extends JDialog {
}
