package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * CheckoutDialog
 */
public class CheckoutDialog extends JDialog {
}
