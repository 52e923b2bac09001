package unnamed;

import java.util.Comparator;

/**
 * Comparator which calls compareTo on the objects.
 */
final class NaturalOrderComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		// Uses a's ordering and throws ClassCastException when a is not Comparable.
		return ((Comparable) a).compareTo(b);
	}
}
