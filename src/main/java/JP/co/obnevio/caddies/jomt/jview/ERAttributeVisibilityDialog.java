package JP.co.obnevio.caddies.jomt.jview;

/**
 * ERAttributeVisibilityDialog
 */
public class ERAttributeVisibilityDialog extends FeatureVisibilityDialog {
}
