package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * CSharpOptionsDialog
 */
public class CSharpOptionsDialog extends JDialog {
}
