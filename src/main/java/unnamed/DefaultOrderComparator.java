package unnamed;

import java.util.Comparator;

/**
 * Orders values that are not comparable by their text (nulls first).
 */
public class DefaultOrderComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        return o1.toString().compareTo(o2.toString());
    }
}
