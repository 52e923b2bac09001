package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;

/**
 * A type variable of a template class (a template parameter of the model), with its bound (the
 * type of the parameter, set once every class exists).
 */
class TypeVariableImpl implements TypeVariable {

    private final String name;

    private Type bound;

    private final ClassDocImpl owner;

    TypeVariableImpl(String name, Type bound, ClassDocImpl owner) {
        this.name = name;
        this.bound = bound;
        this.owner = owner;
    }

    void setType(Type bound) {
        this.bound = bound;
    }

    ClassDocImpl owner() {
        return owner;
    }

    @Override
    public Type[] bounds() {
        return bound == null ? new Type[0] : new Type[] { bound };
    }

    @Override
    public String typeName() {
        return name;
    }

    @Override
    public String qualifiedTypeName() {
        return name;
    }

    @Override
    public String simpleTypeName() {
        return name;
    }

    @Override
    public String dimension() {
        return "";
    }

    /**
     * @return the class of the bound, or null when the variable has none
     */
    @Override
    public ClassDoc asClassDoc() {
        return bound == null ? null : bound.asClassDoc();
    }

    @Override
    public String toString() {
        return name;
    }
}
