package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * RequirementTableDialog
 */
public class RequirementTableDialog extends JDialog {
}
