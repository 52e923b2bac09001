package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * MergeDialog
 */
public class MergeDialog extends JDialog {
}
