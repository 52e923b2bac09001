/*
 * Base of the constructor and method docs: keeps the parameters, thrown exceptions and owning
 * class given at construction and answers the ExecutableMemberDoc queries from them. The modifier
 * tests read the inherited modifiers bits, the package comes from the owner, and signature()
 * renders the parameter list.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;

import java.lang.reflect.Modifier;

/**
 * A constructor or method (an operation of the model).
 */
abstract class ExecutableMemberDocImpl extends ProgramElementDocImpl implements ExecutableMemberDoc {

    private final Parameter[] parameters;

    private final ClassDoc[] exceptions;

    private final ClassDocImpl owner;

    ExecutableMemberDocImpl(String name, int modifiers, Parameter[] parameters, ClassDoc[] exceptions,
            ClassDocImpl owner) {
        super(name, modifiers);
        // A null array becomes an empty one, so parameters() and thrownExceptions() never return
        // null; a non-null array is kept and returned as given.
        this.parameters = parameters == null ? new Parameter[0] : parameters;
        this.exceptions = exceptions == null ? ClassDocImpl.NO_EXCEPTIONS : exceptions;
        this.owner = owner;
    }

    @Override
    public Parameter[] parameters() {
        return parameters;
    }

    /**
     * The operations of the model carry no @param tags.
     */
    @Override
    public ParamTag[] paramTags() {
        return new ParamTag[0];
    }

    @Override
    public ClassDoc[] thrownExceptions() {
        return exceptions;
    }

    @Override
    public boolean isSynchronized() {
        return Modifier.isSynchronized(modifiers);
    }

    @Override
    public ClassDoc containingClass() {
        return owner;
    }

    @Override
    public PackageDoc containingPackage() {
        // Asks the owner, so owner must be non-null for this call.
        return owner.containingPackage();
    }

    /**
     * @return the parameters as in Java: "(int x, String[] names)"
     */
    String signature() {
        StringBuilder s = new StringBuilder("(");
        // Two int parameters a and b give "(int a, int b)"; the separator goes only before the
        // second and later parameters, and no parameters give "()".
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(parameters[i].typeName()).append(' ').append(parameters[i].name());
        }
        return s.append(')').toString();
    }
}
