/*
 * Holds a multiplicity as a list of ranges, built by parse from comma-separated text and written
 * back by toString through UMultiplicityRange.toRangeString; an empty list means no multiplicity
 * is given.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A multiplicity: a list of ranges (for a typed element written with array brackets, one range
 * per bracket). No range means the multiplicity is not given.
 */
public class UMultiplicity extends UDataType {

    private static final long serialVersionUID = 1L;

    private ArrayList ranges = new ArrayList();

    public UMultiplicity() {
    }

    public List getMultiplicityRanges() {
        return ranges;
    }

    public UMultiplicityRange getMultiplicityRange(int index) {
        // An index outside 0..size-1 gives null instead of throwing.
        return index >= 0 && index < ranges.size() ? (UMultiplicityRange) ranges.get(index) : null;
    }

    public void addMultiplicityRange(UMultiplicityRange range) {
        ranges.add(range);
    }

    /** Parses "0..1", "1..*,3", "" (no range). */
    public static UMultiplicity parse(String text) {
        UMultiplicity m = new UMultiplicity();
        // Null, empty or blank text gives a multiplicity with no ranges.
        if (text == null || text.trim().length() == 0) {
            return m;
        }
        // split drops trailing empty parts, so "1..*," yields one range, while ",3" yields an
        // unknown range followed by 3.
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            m.ranges.add(UMultiplicityRange.parse(parts[i]));
        }
        return m;
    }

    @Override
    public Object clone() {
        UMultiplicity m = (UMultiplicity) super.clone();
        // A fresh list, so ranges added to the copy do not reach the original; each range is
        // cloned too.
        m.ranges = new ArrayList();
        for (Iterator it = ranges.iterator(); it.hasNext();) {
            UMultiplicityRange r = (UMultiplicityRange) it.next();
            m.ranges.add(r == null ? null : r.clone());
        }
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UMultiplicity && ranges.equals(((UMultiplicity) o).ranges);
    }

    @Override
    public int hashCode() {
        return ranges.hashCode();
    }

    @Override
    public String toString() {
        // Unknown ranges print as empty and are skipped, so a multiplicity parsed from ",3" prints
        // as "3".
        return UMultiplicityRange.toRangeString(
                (UMultiplicityRange[]) ranges.toArray(new UMultiplicityRange[ranges.size()]));
    }
}
