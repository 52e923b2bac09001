package JP.co.obnevio.caddies.jomt.jview;

/**
 * CheckInDialog
 */
public class CheckInDialog extends AbstractProjectDialog {
}
