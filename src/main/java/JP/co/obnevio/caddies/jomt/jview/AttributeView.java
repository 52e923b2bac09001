package JP.co.obnevio.caddies.jomt.jview;

/**
 * The list of the attributes of an element in the property view.
 */
public class AttributeView extends ElementListView {

    private static final long serialVersionUID = 1L;
}
