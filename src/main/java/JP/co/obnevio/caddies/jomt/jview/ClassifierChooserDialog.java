package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

/**
 * ClassifierChooserDialog
 */
public class ClassifierChooserDialog extends JDialog {
}
