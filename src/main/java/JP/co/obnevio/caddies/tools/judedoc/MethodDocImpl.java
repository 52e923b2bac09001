/*
 * Adds a return type and the abstract test to the member behaviour shared through
 * ExecutableMemberDocImpl.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;

/**
 * A method (an operation that is not a constructor).
 */
class MethodDocImpl extends ExecutableMemberDocImpl implements MethodDoc {

    private final Type returnType;

    MethodDocImpl(String name, int modifiers, Parameter[] parameters, Type returnType, ClassDoc[] exceptions,
            ClassDocImpl owner) {
        super(name, modifiers, parameters, exceptions, owner);
        // A missing return type becomes Primitive.VOID, so returnType() never returns null and
        // prints as "void".
        this.returnType = returnType == null ? Primitive.VOID : returnType;
    }

    @Override
    public Type returnType() {
        return returnType;
    }

    @Override
    public boolean isAbstract() {
        // Reads the ABSTRACT bit of the inherited modifiers.
        return Modifier.isAbstract(modifiers);
    }
}
