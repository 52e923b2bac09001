package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Comparator;

/**
 * Orders diagrams by their full names (the names of their namespaces and their own name), then
 * by their IDs, so the order is the same on every run.
 */
class DiagramOrderComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        UDiagram d1 = (UDiagram) o1;
        UDiagram d2 = (UDiagram) o2;
        int c = fullName(d1).compareTo(fullName(d2));
        if (c != 0) {
            return c;
        }
        String id1 = d1.getId() == null ? "" : d1.getId();
        String id2 = d2.getId() == null ? "" : d2.getId();
        return id1.compareTo(id2);
    }

    private static String fullName(UModelElement element) {
        StringBuffer sb = new StringBuffer(element.getNameString() == null ? "" : element.getNameString());
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            sb.insert(0, "::").insert(0, ns.getNameString() == null ? "" : ns.getNameString());
        }
        return sb.toString();
    }
}
