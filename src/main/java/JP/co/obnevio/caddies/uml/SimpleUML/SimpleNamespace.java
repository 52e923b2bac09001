/*
 * Collects every element owned below a namespace, depth first: each owned element is appended
 * before its own contents, so an owner always comes ahead of what it owns.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a namespace.
 */
public class SimpleNamespace extends SimpleModelElement {

    public SimpleNamespace() {
    }

    public SimpleNamespace(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleNamespace(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Adds every element below the namespace (at any depth) to the list, and returns it. */
    public List getAllSubOwnedElements(ArrayList result) {
        // The helper's element must be a namespace, or this cast throws ClassCastException; the
        // caller's list is filled in place and returned, so earlier entries stay in front.
        collect((UNamespace) modelElement, result);
        return result;
    }

    private static void collect(UNamespace ns, List result) {
        for (Iterator it = ns.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            result.add(o);
            // Recursion enters nested namespaces, e.g. A owning namespace B, which owns x, gives
            // [B, x]; duplicates are not filtered.
            if (o instanceof UNamespace) {
                collect((UNamespace) o, result);
            }
        }
    }
}
