package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ExternalPartTypeDialog
 */
public class ExternalPartTypeDialog extends JDialog {
}
