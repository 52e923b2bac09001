package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * HyperlinkInfoDialog
 */
public class HyperlinkInfoDialog extends JDialog {
}
