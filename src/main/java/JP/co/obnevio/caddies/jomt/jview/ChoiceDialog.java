package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ChoiceDialog
 */
public class ChoiceDialog extends JDialog {
}
