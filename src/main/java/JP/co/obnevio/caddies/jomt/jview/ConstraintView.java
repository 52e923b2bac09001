package JP.co.obnevio.caddies.jomt.jview;

/**
 * The list of the constraints of an element in the property view.
 */
public class ConstraintView extends ElementListView {

    private static final long serialVersionUID = 1L;
}
