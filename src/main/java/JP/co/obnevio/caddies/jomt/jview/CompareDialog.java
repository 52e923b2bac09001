package JP.co.obnevio.caddies.jomt.jview;

/**
 * CompareDialog
 */
public class CompareDialog extends MergeDialog {
}
