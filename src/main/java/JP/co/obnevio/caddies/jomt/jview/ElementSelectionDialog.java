package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ElementSelectionDialog
 */
public class ElementSelectionDialog extends JDialog {
}
