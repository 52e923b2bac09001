package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class, interface or enum of the documentation (a classifier of the model): its supertypes,
 * members, nested classes, type variables and the diagrams it is shown on. The classes of a run
 * are kept by full name (package and nested names joined by ".").
 */
public class ClassDocImpl extends ProgramElementDocImpl implements ClassDoc {

    /** No exceptions (operations of the model declare none). */
    static final ClassDoc[] NO_EXCEPTIONS = new ClassDoc[0];

    private static final Map classes = new LinkedHashMap();

    private final boolean isInterface;

    private final boolean isEnum;

    private final PackageDocImpl pkg;

    private final List diagrams;

    private ClassDocImpl superClass;

    private ClassDocImpl outerClass;

    private final List interfaces = new ArrayList();

    private final List fields = new ArrayList();

    private final List enumConstants = new ArrayList();

    private final List methods = new ArrayList();

    private final List constructors = new ArrayList();

    private final List innerClasses = new ArrayList();

    private final List typeVariables = new ArrayList();

    /**
     * @param name the name in the package (Outer.Inner for a nested class)
     * @param modifiers java.lang.reflect.Modifier bits
     * @param diagrams the diagrams (UDiagram) the classifier is shown on
     */
    ClassDocImpl(String name, int modifiers, boolean isInterface, boolean isEnum, PackageDocImpl pkg,
            List diagrams) {
        super(name, modifiers);
        this.isInterface = isInterface;
        this.isEnum = isEnum;
        this.pkg = pkg;
        this.diagrams = diagrams == null ? new ArrayList() : diagrams;
        String pkgName = pkg == null ? "" : pkg.name();
        classes.put(pkgName.length() == 0 ? name : pkgName + "." + name, this);
        if (pkg != null) {
            pkg.addClass(this);
        }
    }

    static void init() {
        classes.clear();
    }

    /**
     * @return the class of the full name in this run, or null
     */
    static ClassDocImpl getClassDocImpl(String fullName) {
        return (ClassDocImpl) classes.get(fullName);
    }

    static Collection all() {
        return classes.values();
    }

    void setSuperClass(ClassDocImpl superClass) {
        this.superClass = superClass;
    }

    void setOuterClass(ClassDocImpl outer) {
        this.outerClass = outer;
    }

    void addInterface(ClassDocImpl intf) {
        if (!interfaces.contains(intf)) {
            interfaces.add(intf);
        }
    }

    void addInnerClass(ClassDocImpl inner) {
        innerClasses.add(inner);
    }

    void addTypeVariable(TypeVariableImpl tv) {
        typeVariables.add(tv);
    }

    /**
     * @return the type variables of the class (TypeVariable), in order
     */
    List getTypeVariables() {
        return typeVariables;
    }

    /**
     * Adds a field, enum constant, constructor or method.
     */
    void addMember(ProgramElementDocImpl member) {
        if (member instanceof FieldDocImpl) {
            if (((FieldDocImpl) member).isEnumConstant()) {
                enumConstants.add(member);
            } else {
                fields.add(member);
            }
        } else if (member instanceof ConstructorDocImpl) {
            constructors.add(member);
        } else if (member instanceof MethodDocImpl) {
            methods.add(member);
        }
    }

    /**
     * @return the diagrams (UDiagram) the classifier is shown on
     */
    public List getDiagrams() {
        return diagrams;
    }

    public boolean isEnum() {
        return isEnum;
    }

    public FieldDoc[] enumConstants() {
        return (FieldDoc[]) enumConstants.toArray(new FieldDoc[enumConstants.size()]);
    }

    @Override
    public ClassDoc containingClass() {
        return outerClass;
    }

    @Override
    public PackageDoc containingPackage() {
        return pkg;
    }

    @Override
    public String qualifiedName() {
        return pkg == null || pkg.name().length() == 0 ? name() : pkg.name() + "." + name();
    }

    @Override
    public ClassDoc superclass() {
        return superClass;
    }

    @Override
    public ClassDoc[] interfaces() {
        return (ClassDoc[]) interfaces.toArray(new ClassDoc[interfaces.size()]);
    }

    @Override
    public MethodDoc[] methods() {
        return (MethodDoc[]) methods.toArray(new MethodDoc[methods.size()]);
    }

    @Override
    public FieldDoc[] fields() {
        return (FieldDoc[]) fields.toArray(new FieldDoc[fields.size()]);
    }

    @Override
    public ConstructorDoc[] constructors() {
        return (ConstructorDoc[]) constructors.toArray(new ConstructorDoc[constructors.size()]);
    }

    @Override
    public ClassDoc[] innerClasses() {
        return (ClassDoc[]) innerClasses.toArray(new ClassDoc[innerClasses.size()]);
    }

    @Override
    public boolean isInterface() {
        return isInterface;
    }

    @Override
    public boolean isAbstract() {
        return isInterface || Modifier.isAbstract(modifiers);
    }

    @Override
    public String typeName() {
        return name();
    }

    @Override
    public String qualifiedTypeName() {
        return qualifiedName();
    }

    @Override
    public String simpleTypeName() {
        String n = name();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    @Override
    public String dimension() {
        return "";
    }

    @Override
    public ClassDoc asClassDoc() {
        return this;
    }
}
