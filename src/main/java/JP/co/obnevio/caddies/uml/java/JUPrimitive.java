package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataTypeImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.io.ObjectStreamException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The primitive types of Java, C# and C++. There is one shared instance per type name; a
 * primitive read back from a project file is replaced by the shared instance.
 */
public class JUPrimitive extends UDataTypeImp implements UPrimitive {

    private static final long serialVersionUID = 1L;

    private static final Map PRIMITIVES = new LinkedHashMap();

    public static final JUPrimitive VOID = define("void");
    public static final JUPrimitive BOOLEAN = define("boolean");
    public static final JUPrimitive BYTE = define("byte");
    public static final JUPrimitive CHAR = define("char");
    public static final JUPrimitive SHORT = define("short");
    public static final JUPrimitive INT = define("int");
    public static final JUPrimitive LONG = define("long");
    public static final JUPrimitive FLOAT = define("float");
    public static final JUPrimitive DOUBLE = define("double");
    public static final JUPrimitive SIGNED_CHAR = define("signed char");
    public static final JUPrimitive UNSIGNED_CHAR = define("unsigned char");
    public static final JUPrimitive UNSIGNED_SHORT = define("unsigned short");
    public static final JUPrimitive SIGNED_INT = define("signed int");
    public static final JUPrimitive UNSIGNED_INT = define("unsigned int");
    public static final JUPrimitive SHORT_INT = define("short int");
    public static final JUPrimitive SIGNED_SHORT_INT = define("signed short int");
    public static final JUPrimitive UNSHORT_INT = define("unsigned short int");
    public static final JUPrimitive LONG_INT = define("long int");
    public static final JUPrimitive SIGNED_LONG_INT = define("signed long int");
    public static final JUPrimitive UNSIGNED_LONG_INT = define("unsigned long int");
    public static final JUPrimitive UNSIGNED_LONG = define("unsigned long");
    public static final JUPrimitive LONG_DOUBLE = define("long double");
    public static final JUPrimitive BOOL = define("bool");
    public static final JUPrimitive WCHAR_T = define("wchar_t");
    public static final JUPrimitive DECIMAL = define("decimal");
    public static final JUPrimitive OBJECT = define("object");
    public static final JUPrimitive SBYTE = define("sbyte");
    public static final JUPrimitive STRING = define("string");
    public static final JUPrimitive UNIT = define("uint");
    public static final JUPrimitive ULONG = define("ulong");
    public static final JUPrimitive USHORT = define("ushort");

    /** Creates an unnamed primitive (used when an element is copied). */
    public JUPrimitive() {
    }

    private JUPrimitive(String name) {
        getName().setLabel(name);
        setId("primitive." + name);
    }

    private static JUPrimitive define(String name) {
        JUPrimitive p = new JUPrimitive(name);
        PRIMITIVES.put(name, p);
        return p;
    }

    /** The primitive with the given name, or null when the name is not a primitive type. */
    public static JUPrimitive getPrimitive(String name) {
        return name == null ? null : (JUPrimitive) PRIMITIVES.get(name.trim());
    }

    /**
     * The shared instance is written by its name alone: the features of every project typed by it
     * stay out of the file.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return getPrimitive(getNameString()) == this ? new JUPrimitive(getNameString()) : this;
    }

    /** A primitive read from a file is the shared instance of its name. */
    protected Object readResolve() throws ObjectStreamException {
        JUPrimitive shared = getPrimitive(getNameString());
        return shared == null ? this : shared;
    }
}
