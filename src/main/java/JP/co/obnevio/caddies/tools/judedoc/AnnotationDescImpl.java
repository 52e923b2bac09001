/*
 * Holds one annotation as its type plus element/value pairs, and prints it in source form. The
 * nested pair class only stores an element and its value, which toString reads back through
 * element() and value().
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;

/**
 * An annotation of a class or member (from its tagged values): its type and element values.
 */
class AnnotationDescImpl implements AnnotationDesc {

    private final AnnotationTypeDoc type;

    private final ElementValuePair[] pairs;

    AnnotationDescImpl(AnnotationTypeDoc type, ElementValuePair[] pairs) {
        this.type = type;
        // Null pairs become an empty array, so elementValues() and toString never meet null.
        this.pairs = pairs == null ? new ElementValuePair[0] : pairs;
    }

    @Override
    public AnnotationTypeDoc annotationType() {
        return type;
    }

    @Override
    public ElementValuePair[] elementValues() {
        return pairs;
    }

    @Override
    public String toString() {
        // A null type still prints the leading "@" with no name.
        StringBuilder s = new StringBuilder("@").append(type == null ? "" : type.name());
        // With no pairs the parentheses are left out, giving "@T" rather than "@T()".
        if (pairs.length > 0) {
            s.append('(');
            for (int i = 0; i < pairs.length; i++) {
                if (i > 0) {
                    s.append(", ");
                }
                // Each pair prints as name=value using the value's toString; pairs a and b with
                // values 1 and 2 give "@T(a=1, b=2)".
                s.append(pairs[i].element().name()).append('=').append(pairs[i].value());
            }
            s.append(')');
        }
        return s.toString();
    }

    /**
     * An element of the annotation and its value.
     */
    static class ElementValuePairImpl implements ElementValuePair {

        private final AnnotationTypeElementDoc element;

        private final AnnotationValue value;

        ElementValuePairImpl(AnnotationTypeElementDoc element, AnnotationValue value) {
            this.element = element;
            this.value = value;
        }

        @Override
        public AnnotationTypeElementDoc element() {
            return element;
        }

        @Override
        public AnnotationValue value() {
            return value;
        }
    }
}
