package JP.co.obnevio.caddies.jomt.jview;

/**
 * TargetSelectionListener
 */
public class TargetSelectionListener {
}
