package JP.co.obnevio.caddies.jomt.jview;

import java.util.Iterator;

/**
 * The list of the stereotypes of an element in the property view.
 */
public class StereotypeListView extends ElementListView {

    private static final long serialVersionUID = 1L;

    public Iterator getSelectedStereotypes() {
        return selectedIterator();
    }
}
