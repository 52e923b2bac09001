package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * DiagramCompareDialog
 */
public class DiagramCompareDialog extends JDialog {
}
