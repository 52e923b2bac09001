/*
 * Describes a field or enum constant by its type and owning class; the enum flag, type and owner
 * are fixed at construction, and the package is taken from the owner.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.Type;

/**
 * A field (an attribute or navigable association end) or an enum constant.
 */
class FieldDocImpl extends ProgramElementDocImpl implements FieldDoc {

    private final boolean enumConstant;

    private final Type type;

    private final ClassDocImpl owner;

    FieldDocImpl(String name, int modifiers, boolean enumConstant, Type type, ClassDocImpl owner) {
        super(name, modifiers);
        this.enumConstant = enumConstant;
        this.type = type;
        this.owner = owner;
    }

    boolean isEnumConstant() {
        return enumConstant;
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public ClassDoc containingClass() {
        return owner;
    }

    @Override
    public PackageDoc containingPackage() {
        // Owner must be non-null here; type() may return null when none was given.
        return owner.containingPackage();
    }
}
