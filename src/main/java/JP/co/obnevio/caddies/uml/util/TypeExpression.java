package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A type as written in a property view or a label: a classifier and a multiplicity, where each
 * pair of array brackets of the text ("int[3][]") is one range of the multiplicity.
 */
public class TypeExpression implements Serializable {

    private static final long serialVersionUID = 1L;

    private UClassifier classifier;

    private UMultiplicity multiplicity;

    public TypeExpression(UClassifier classifier, UMultiplicity multiplicity) {
        this.classifier = classifier;
        this.multiplicity = multiplicity == null ? new UMultiplicity() : multiplicity;
    }

    /** A type whose multiplicity has one range per bracket, from numeric bounds {lower, upper}. */
    public TypeExpression(UClassifier classifier, int brackets, int[][] ranges) {
        this.classifier = classifier;
        this.multiplicity = new UMultiplicity();
        for (int i = 0; i < brackets && ranges != null && i < ranges.length; i++) {
            multiplicity.addMultiplicityRange(new UMultiplicityRange(ranges[i][0], ranges[i][1]));
        }
    }

    /** A type whose multiplicity has one range per bracket, from bounds given as text. */
    public TypeExpression(UClassifier classifier, int brackets, String[][] ranges) {
        this.classifier = classifier;
        this.multiplicity = new UMultiplicity();
        for (int i = 0; i < brackets && ranges != null && i < ranges.length; i++) {
            if (ranges[i][0].length() == 0 && ranges[i][1].length() == 0) {
                multiplicity.addMultiplicityRange(new UMultiplicityRange());
            } else {
                multiplicity.addMultiplicityRange(new UMultiplicityRange(ranges[i][0], ranges[i][1]));
            }
        }
    }

    public UClassifier getClassifier() {
        return classifier;
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    /** Parses a type text that may contain brackets; see parseType(String, boolean). */
    public static Object[] parseType(String text) {
        return parseType(text, true);
    }

    /**
     * Splits a type text into: index 0 the type name (with its modifiers, without brackets),
     * index 1 the number of brackets (an Integer), then the content of each bracket. With
     * mayIncludeMultiplicity false the brackets are not taken apart.
     */
    public static Object[] parseType(String text, boolean mayIncludeMultiplicity) {
        String s = text == null ? "" : text.trim();
        List contents = new ArrayList();
        String name = s;
        if (mayIncludeMultiplicity) {
            int first = s.indexOf('[');
            if (first >= 0) {
                name = s.substring(0, first).trim();
                int i = first;
                while (i < s.length()) {
                    int open = s.indexOf('[', i);
                    if (open < 0) {
                        break;
                    }
                    int close = s.indexOf(']', open);
                    if (close < 0) {
                        contents.add(s.substring(open + 1).trim());
                        break;
                    }
                    contents.add(s.substring(open + 1, close).trim());
                    i = close + 1;
                }
            }
        }
        Object[] result = new Object[2 + contents.size()];
        result[0] = name;
        result[1] = Integer.valueOf(contents.size());
        for (int i = 0; i < contents.size(); i++) {
            result[2 + i] = contents.get(i);
        }
        return result;
    }

    /** The number of bracket pairs of the type text. */
    public static int getArrayDimension(String text) {
        return ((Integer) parseType(text)[1]).intValue();
    }

    /** The type text without its brackets. */
    public static String getTypeName(String text) {
        return (String) parseType(text)[0];
    }

    /** The text of a type: the classifier name, the modifier and one bracket pair per range. */
    public static String getExpression(UClassifier classifier, String modifier, UMultiplicity multiplicity) {
        StringBuilder sb = new StringBuilder();
        if (classifier != null) {
            sb.append(classifier.getNameString());
        }
        if (modifier != null) {
            sb.append(modifier);
        }
        sb.append(getDimention(multiplicity));
        return sb.toString();
    }

    /** One bracket pair per range of the multiplicity, with the range inside ("[3][]"). */
    public static String getDimention(UMultiplicity multiplicity) {
        StringBuilder sb = new StringBuilder();
        if (multiplicity == null) {
            return "";
        }
        for (Iterator it = multiplicity.getMultiplicityRanges().iterator(); it.hasNext();) {
            Object r = it.next();
            sb.append('[').append(r == null ? "" : r.toString()).append(']');
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypeExpression)) {
            return false;
        }
        TypeExpression t = (TypeExpression) o;
        return classifier == t.classifier && multiplicity.equals(t.multiplicity);
    }

    @Override
    public int hashCode() {
        return (classifier == null ? 0 : classifier.hashCode()) * 31 + multiplicity.hashCode();
    }

    @Override
    public String toString() {
        return getExpression(classifier, null, multiplicity);
    }

    /** A type with the given number of array brackets of unknown size. */
    public TypeExpression(UClassifier classifier, int brackets) {
        this.classifier = classifier;
        this.multiplicity = new UMultiplicity();
        for (int i = 0; i < brackets; i++) {
            multiplicity.addMultiplicityRange(new UMultiplicityRange());
        }
    }
}
