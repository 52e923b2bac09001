package JP.co.obnevio.caddies.jomt.jview;

/**
 * TreeChooserModel
 */
public class TreeChooserModel {
}
