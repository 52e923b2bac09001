package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * SubactivityConversionDialog
 */
public class SubactivityConversionDialog extends JDialog {
}
