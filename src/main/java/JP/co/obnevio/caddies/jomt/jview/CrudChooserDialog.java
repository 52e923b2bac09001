package JP.co.obnevio.caddies.jomt.jview;

/**
 * CrudChooserDialog
 */
public class CrudChooserDialog extends AbstractProjectDialog {
}
