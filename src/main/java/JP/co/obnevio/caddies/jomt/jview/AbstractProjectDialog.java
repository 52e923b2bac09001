package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * AbstractProjectDialog
 */
public abstract class AbstractProjectDialog extends JDialog {
}
