package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiagramChooserDialog
 */
public class DiagramChooserDialog extends AbstractProjectDialog {
}
