package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * FlowElementConversionDialog
 */
public class FlowElementConversionDialog extends JDialog {
}
