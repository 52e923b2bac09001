package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ConverterDialog
 */
public class ConverterDialog extends JDialog {
}
