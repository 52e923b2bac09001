package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * Orders elements by the priority a provider gives them (higher first), then by name. Elements
 * the provider does not accept come last.
 */
public class PriorityComparator implements Comparator {

    private final PriorityProvider provider;

    public PriorityComparator(PriorityProvider provider) {
        this.provider = provider;
    }

    public int compare(Object o1, Object o2) {
        int p1 = priority(o1);
        int p2 = priority(o2);
        if (p1 != p2) {
            return p1 > p2 ? -1 : 1;
        }
        return name(o1).compareTo(name(o2));
    }

    private int priority(Object o) {
        if (o instanceof UModelElement && provider.accepts((UModelElement) o)) {
            return provider.priorityOf((UModelElement) o);
        }
        return Integer.MIN_VALUE;
    }

    private static String name(Object o) {
        String name = o instanceof UModelElement ? ((UModelElement) o).getNameString() : null;
        return name == null ? "" : name;
    }
}
