package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import unnamed.ElementView;

/**
 * Collects view elements of a diagram.
 */
public class ElementFilter {

    private ElementFilter() {
    }

    /**
     * The view elements of the presentations among the given element views: each element that is
     * one, or else the nearest one holding it (its text or button), once each, in order.
     */
    public static List collectStyles(List elements) {
        List result = new ArrayList();
        if (elements == null) {
            return result;
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            ElementView view = o instanceof ElementView ? (ElementView) o : null;
            while (view != null && !(view instanceof DefaultStyles)) {
                view = view.getParentElement();
            }
            if (view != null && !result.contains(view)) {
                result.add(view);
            }
        }
        return result;
    }
}
