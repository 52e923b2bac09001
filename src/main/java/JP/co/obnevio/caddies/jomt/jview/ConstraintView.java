package JP.co.obnevio.caddies.jomt.jview;

/**
 * ConstraintView
 */
public class ConstraintView {
}
