package JP.co.obnevio.caddies.jomt.jview;

/**
 * The list of the include relations of an element in the property view.
 */
public class IncludeView extends ElementListView {

    private static final long serialVersionUID = 1L;
}
