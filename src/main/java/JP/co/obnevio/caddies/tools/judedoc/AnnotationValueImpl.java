package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationValue;

/**
 * The value of an element of an annotation: a text, or the enum constant it names.
 */
class AnnotationValueImpl implements AnnotationValue {

    private final Object value;

    AnnotationValueImpl(Object value) {
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public String toString() {
        if (value instanceof com.sun.javadoc.FieldDoc) {
            return ((com.sun.javadoc.FieldDoc) value).qualifiedName();
        }
        return String.valueOf(value);
    }
}
