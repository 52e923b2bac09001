package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * StereotypeColorDialog
 */
public class StereotypeColorDialog extends JDialog {
}
