/*
 * Represents a template class applied to actual arguments. Name queries and asClassDoc go to the
 * template, typeArguments returns the arguments, and toString joins both in Java generic form.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.Type;

/**
 * A bound template (a template class with its actual parameters): List&lt;String&gt;.
 */
class ParameterizedTypeImpl implements ParameterizedType {

    private final ClassDoc template;

    private final Type[] arguments;

    ParameterizedTypeImpl(ClassDoc template, Type[] arguments) {
        this.template = template;
        this.arguments = arguments;
    }

    @Override
    public Type[] typeArguments() {
        return arguments;
    }

    @Override
    public String typeName() {
        // A null template gives "" for every name and null from asClassDoc.
        return template == null ? "" : template.typeName();
    }

    @Override
    public String qualifiedTypeName() {
        return template == null ? "" : template.qualifiedTypeName();
    }

    @Override
    public String simpleTypeName() {
        return template == null ? "" : template.simpleTypeName();
    }

    @Override
    public String dimension() {
        return "";
    }

    @Override
    public ClassDoc asClassDoc() {
        return template;
    }

    @Override
    public String toString() {
        // Template List with a Primitive.INT argument and a WildcardTypeImpl gives "List<int, ?>";
        // arguments must be non-null, and an empty array gives "List<>".
        StringBuilder s = new StringBuilder(typeName()).append('<');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(arguments[i]);
        }
        return s.append('>').toString();
    }
}
