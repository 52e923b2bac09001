package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * StructureTreeChooserDialog
 */
public class StructureTreeChooserDialog extends JDialog {
}
