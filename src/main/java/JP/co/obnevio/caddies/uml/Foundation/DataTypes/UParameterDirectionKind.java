package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The direction of a parameter.
 */
public class UParameterDirectionKind extends UDataType {

    private static final long serialVersionUID = 1L;

    public static final UParameterDirectionKind IN = new UParameterDirectionKind("in");

    public static final UParameterDirectionKind OUT = new UParameterDirectionKind("out");

    public static final UParameterDirectionKind INOUT = new UParameterDirectionKind("inout");

    public static final UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

    private static final UParameterDirectionKind[] VALUES = {IN, OUT, INOUT, RETURN};

    private final String value;

    private UParameterDirectionKind(String value) {
        this.value = value;
    }

    /** The kind with the given text, or null. */
    public static UParameterDirectionKind get(String value) {
        for (UParameterDirectionKind k : VALUES) {
            if (k.value.equals(value)) {
                return k;
            }
        }
        return null;
    }

    @Override
    public Object clone() {
        return this;
    }

    /** Keeps one instance per kind after deserialization. */
    private Object readResolve() {
        UParameterDirectionKind k = get(value);
        return k == null ? this : k;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UParameterDirectionKind && value.equals(((UParameterDirectionKind) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
