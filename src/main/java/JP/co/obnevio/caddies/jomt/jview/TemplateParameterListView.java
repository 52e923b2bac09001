package JP.co.obnevio.caddies.jomt.jview;

import java.util.Iterator;

/**
 * The list of the template parameters of a classifier in the property view.
 */
public class TemplateParameterListView extends ElementListView {

    private static final long serialVersionUID = 1L;

    public Iterator getSelectedParameters() {
        return selectedIterator();
    }

    public Iterator getSelectedTemplateParameters() {
        return selectedIterator();
    }
}
