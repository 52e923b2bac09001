/*
 * Pairs a parameter name with its type and renders the type name with its array dimension.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

/**
 * A parameter of an operation.
 */
class ParameterImpl implements Parameter {

    private final Type type;

    private final String name;

    ParameterImpl(Type type, String name) {
        this.type = type == null ? Primitive.UNDEFINED : type;
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public String typeName() {
        // A parameter built with a null type gives "" here, since Primitive.UNDEFINED has an empty
        // name and an empty dimension.
        return type.typeName() + type.dimension();
    }
}
