package JP.co.obnevio.caddies.jomt.jview;

/**
 * UseCaseChooserDialog
 */
public class UseCaseChooserDialog extends AbstractProjectDialog {
}
