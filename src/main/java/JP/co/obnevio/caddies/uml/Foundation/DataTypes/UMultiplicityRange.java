package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * One range of a multiplicity, "lower..upper". An upper bound of -1 is unlimited ("*"); a range
 * whose bounds are both -100 is unknown (not given). A bound written as text that is not a number
 * (for example "N") is kept as text.
 */
public class UMultiplicityRange extends UDataType {

    private static final long serialVersionUID = 1L;

    /** The unlimited upper bound ("*"). */
    public static final int UNLIMITED = -1;

    /** The bound of an unknown range. */
    public static final int UNDEFINED = -100;

    private int lower;
    private int upper;
    private String lowerValue;
    private String upperValue;

    public UMultiplicityRange() {
        this(UNDEFINED, UNDEFINED);
    }

    public UMultiplicityRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /** A range whose bounds are given as text (numbers, "*" or any other text). */
    public UMultiplicityRange(String lower, String upper) {
        setLowerText(lower);
        setUpperText(upper);
    }

    public int getLower() {
        return lower;
    }

    public int getUpper() {
        return upper;
    }

    /** The upper bound as text: "*" when unlimited, the text when given as text. */
    public String getUpperValue() {
        if (upperValue != null) {
            return upperValue;
        }
        return boundText(upper);
    }

    /** The lower bound as text. */
    public String getLowerValue() {
        if (lowerValue != null) {
            return lowerValue;
        }
        return boundText(lower);
    }

    public void setRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
        lowerValue = null;
        upperValue = null;
    }

    /** Same as setRange(lower, upper). */
    public void setUpAndLow(int upper, int lower) {
        setRange(lower, upper);
    }

    public boolean isUnknown() {
        return lower == UNDEFINED && upper == UNDEFINED && lowerValue == null && upperValue == null;
    }

    private void setLowerText(String s) {
        Integer n = parseBound(s);
        lower = n == null ? 0 : n.intValue();
        lowerValue = n == null ? s : null;
    }

    private void setUpperText(String s) {
        Integer n = parseBound(s);
        upper = n == null ? UNLIMITED : n.intValue();
        upperValue = n == null ? s : null;
    }

    private static Integer parseBound(String s) {
        if (s == null) {
            return Integer.valueOf(UNDEFINED);
        }
        String t = s.trim();
        if (t.equals("*")) {
            return Integer.valueOf(UNLIMITED);
        }
        try {
            return Integer.valueOf(Integer.parseInt(t));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String boundText(int bound) {
        if (bound == UNLIMITED) {
            return "*";
        }
        if (bound == UNDEFINED) {
            return "";
        }
        return String.valueOf(bound);
    }

    /** "n" for n..n, "lower..upper" otherwise, "" when unknown. */
    @Override
    public String toString() {
        if (isUnknown()) {
            return "";
        }
        String l = getLowerValue();
        String u = getUpperValue();
        if (l.equals(u)) {
            return l;
        }
        if (lowerValue == null && lower == 0 && upper == UNLIMITED && upperValue == null) {
            return "0..*";
        }
        return l + ".." + u;
    }

    /** Parses one range: "3", "*", "0..1", "1..*", "N", "" (unknown). */
    public static UMultiplicityRange parse(String text) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            return new UMultiplicityRange();
        }
        int dots = t.indexOf("..");
        if (dots < 0) {
            if (t.equals("*")) {
                return new UMultiplicityRange(0, UNLIMITED);
            }
            return new UMultiplicityRange(t, t);
        }
        return new UMultiplicityRange(t.substring(0, dots), t.substring(dots + 2));
    }

    /** The ranges joined by ",". */
    public static String toRangeString(UMultiplicityRange[] ranges) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ranges != null && i < ranges.length; i++) {
            if (ranges[i] == null) {
                continue;
            }
            String s = ranges[i].toString();
            if (s.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Whether one of the bracket contents of a parsed type (TypeExpression.parseType: index 0 the
     * type name, index 1 the number of brackets, then the contents) holds text that is not a number.
     */
    public static boolean isContentsAfterParseContainsString(Object[] parsed) {
        for (int i = 2; parsed != null && i < parsed.length; i++) {
            String[] bounds = bounds(parsed[i]);
            for (int j = 0; j < bounds.length; j++) {
                if (parseBound(bounds[j]) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The numeric bounds {lower, upper} of each bracket of a parsed type; an empty bracket gives
     * the unknown range, "*" gives 0..unlimited.
     */
    public static int[][] getMultiplicityRanges(UModelElement element, Object[] parsed) {
        int n = parsed == null || parsed.length < 2 ? 0 : ((Integer) parsed[1]).intValue();
        int[][] result = new int[n][2];
        for (int i = 0; i < n; i++) {
            UMultiplicityRange r = parse(2 + i < parsed.length ? (String) parsed[2 + i] : "");
            result[i][0] = r.getLower();
            result[i][1] = r.getUpper();
        }
        return result;
    }

    /** The bounds {lower, upper} of each bracket of a parsed type, as text. */
    public static String[][] getStringMultiplicityRanges(UModelElement element, Object[] parsed) {
        int n = parsed == null || parsed.length < 2 ? 0 : ((Integer) parsed[1]).intValue();
        String[][] result = new String[n][2];
        for (int i = 0; i < n; i++) {
            UMultiplicityRange r = parse(2 + i < parsed.length ? (String) parsed[2 + i] : "");
            result[i][0] = r.isUnknown() ? "" : r.getLowerValue();
            result[i][1] = r.isUnknown() ? "" : r.getUpperValue();
        }
        return result;
    }

    private static String[] bounds(Object bracket) {
        String t = bracket == null ? "" : bracket.toString().trim();
        if (t.length() == 0) {
            return new String[0];
        }
        int dots = t.indexOf("..");
        return dots < 0 ? new String[] {t} : new String[] {t.substring(0, dots), t.substring(dots + 2)};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UMultiplicityRange)) {
            return false;
        }
        UMultiplicityRange r = (UMultiplicityRange) o;
        return lower == r.lower && upper == r.upper && eq(lowerValue, r.lowerValue) && eq(upperValue, r.upperValue);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return lower * 31 + upper;
    }
}
