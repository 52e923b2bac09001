package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * StereotypeVisibilityChooser
 */
public class StereotypeVisibilityChooser extends JDialog {
}
