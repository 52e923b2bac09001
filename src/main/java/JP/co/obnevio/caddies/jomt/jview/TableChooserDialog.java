package JP.co.obnevio.caddies.jomt.jview;

/**
 * TableChooserDialog
 */
public class TableChooserDialog extends AbstractProjectDialog {
}
