/*
 * Adds java.lang.reflect.Modifier bits and annotations to a documented item and derives
 * visibility, static, final and the qualified name from them. Subclasses supply containingClass
 * and containingPackage, which qualifiedName consults.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ProgramElementDoc;

import java.lang.reflect.Modifier;

/**
 * A class or member of the documentation: its modifiers (java.lang.reflect.Modifier bits), its
 * class and package, its annotations.
 */
abstract class ProgramElementDocImpl extends DocImpl implements ProgramElementDoc {

    /**
     * Fixed at construction and read directly by subclasses for their own Modifier tests, such as
     * synchronized or abstract.
     */
    final int modifiers;

    private AnnotationDesc[] annotations = new AnnotationDesc[0];

    ProgramElementDocImpl(String name, int modifiers) {
        super(name);
        this.modifiers = modifiers;
    }

    void setAnnotationDescs(AnnotationDesc[] annotations) {
        // Null becomes an empty array, so annotations() never returns null.
        this.annotations = annotations == null ? new AnnotationDesc[0] : annotations;
    }

    @Override
    public AnnotationDesc[] annotations() {
        return annotations;
    }

    @Override
    public int modifierSpecifier() {
        return modifiers;
    }

    @Override
    public String qualifiedName() {
        ClassDoc c = containingClass();
        if (c != null) {
            // A member named size in a class whose qualified name is a.List gives "a.List.size".
            return c.qualifiedName() + "." + name();
        }
        PackageDoc p = containingPackage();
        // With no package, or the unnamed package "", the bare name is returned without a leading
        // dot.
        return p == null || p.name().length() == 0 ? name() : p.name() + "." + name();
    }

    @Override
    public boolean isPublic() {
        return Modifier.isPublic(modifiers);
    }

    @Override
    public boolean isProtected() {
        return Modifier.isProtected(modifiers);
    }

    @Override
    public boolean isPrivate() {
        return Modifier.isPrivate(modifiers);
    }

    @Override
    public boolean isPackagePrivate() {
        // True when none of the three access bits is set, for example modifiers 0 or only STATIC.
        return !isPublic() && !isProtected() && !isPrivate();
    }

    @Override
    public boolean isStatic() {
        return Modifier.isStatic(modifiers);
    }

    @Override
    public boolean isFinal() {
        return Modifier.isFinal(modifiers);
    }
}
