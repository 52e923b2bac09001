package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ConversionDialog
 */
public class ConversionDialog extends JDialog {
}
