/*
 * Provides a fixed set of named built-in types. Each constant returns its name unchanged from
 * typeName, qualifiedTypeName, simpleTypeName and toString, and has no dimension and no class
 * behind it. The constructor is private, so these constants are the only instances and can be
 * compared by identity.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Type;

/**
 * The primitive types of the languages of the model (Java, C#, C++), and the undefined type of
 * an element whose type is not set.
 */
final class Primitive implements Type {

    /**
     * These are Java's primitive types; VOID also stands in for a missing method return type in
     * MethodDocImpl.
     */
    static final Primitive BOOLEAN = new Primitive("boolean");

    static final Primitive BYTE = new Primitive("byte");

    static final Primitive CHAR = new Primitive("char");

    static final Primitive DOUBLE = new Primitive("double");

    static final Primitive FLOAT = new Primitive("float");

    static final Primitive INT = new Primitive("int");

    static final Primitive LONG = new Primitive("long");

    static final Primitive SHORT = new Primitive("short");

    static final Primitive VOID = new Primitive("void");

    /**
     * Further single-word names from the other languages of the model, kept exactly as written.
     */
    static final Primitive BOOL = new Primitive("bool");

    static final Primitive DECIMAL = new Primitive("decimal");

    static final Primitive OBJECT = new Primitive("object");

    static final Primitive SBYTE = new Primitive("sbyte");

    static final Primitive STRING = new Primitive("string");

    static final Primitive UNIT = new Primitive("uint");

    static final Primitive ULONG = new Primitive("ulong");

    static final Primitive USHORT = new Primitive("ushort");

    /**
     * Multi-word names keep their inner spaces, so qualifiedTypeName of SIGNED_LONG_INT is "signed
     * long int", with no package part.
     */
    static final Primitive SIGNED_CHAR = new Primitive("signed char");

    static final Primitive UNSIGNED_CHAR = new Primitive("unsigned char");

    static final Primitive UNSIGNED_SHORT = new Primitive("unsigned short");

    static final Primitive SHORT_INT = new Primitive("short int");

    static final Primitive SIGNED_SHORT_INT = new Primitive("signed short int");

    static final Primitive UNSHORT_INT = new Primitive("unsigned short int");

    static final Primitive SIGNED_INT = new Primitive("signed int");

    static final Primitive UNSIGNED_INT = new Primitive("unsigned int");

    static final Primitive UNSIGNED_LONG = new Primitive("unsigned long");

    static final Primitive LONG_INT = new Primitive("long int");

    static final Primitive SIGNED_LONG_INT = new Primitive("signed long int");

    static final Primitive UNSIGNED_LONG_INT = new Primitive("unsigned long int");

    static final Primitive LONG_DOUBLE = new Primitive("long double");

    static final Primitive WCHAR_T = new Primitive("wchar_t");

    /**
     * Used by ParameterImpl for a parameter with no type; every name method returns an empty
     * string for it.
     */
    static final Primitive UNDEFINED = new Primitive("");

    private final String name;

    private Primitive(String name) {
        this.name = name;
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
        // A primitive here is never an array; an array needs a Type with its own dimension.
        return "";
    }

    @Override
    public ClassDoc asClassDoc() {
        // No class stands behind a primitive, so callers of asClassDoc must handle null.
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
