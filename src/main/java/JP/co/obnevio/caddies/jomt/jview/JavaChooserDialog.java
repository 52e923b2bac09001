package JP.co.obnevio.caddies.jomt.jview;

/**
 * JavaChooserDialog
 */
public class JavaChooserDialog extends AbstractProjectDialog {
}
