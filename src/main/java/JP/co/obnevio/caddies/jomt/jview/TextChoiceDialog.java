package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * TextChoiceDialog
 */
public class TextChoiceDialog extends JDialog {
}
