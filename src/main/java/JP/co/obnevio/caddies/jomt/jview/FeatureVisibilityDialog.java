package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * FeatureVisibilityDialog
 */
public class FeatureVisibilityDialog extends JDialog {
}
