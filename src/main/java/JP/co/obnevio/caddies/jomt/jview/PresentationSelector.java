package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * PresentationSelector
 */
public abstract class PresentationSelector extends JDialog {
}
