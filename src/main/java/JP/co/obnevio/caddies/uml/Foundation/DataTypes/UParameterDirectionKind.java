/*
 * Defines the four fixed parameter directions (in, out, inout, return) as constants. The private
 * constructor means no other instances are made here, and both get and the lookUp override search
 * the VALUES array through the inherited find.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The direction of a parameter.
 */
public class UParameterDirectionKind extends UKind {

    private static final long serialVersionUID = 1L;

    public static final UParameterDirectionKind IN = new UParameterDirectionKind("in");

    public static final UParameterDirectionKind OUT = new UParameterDirectionKind("out");

    public static final UParameterDirectionKind INOUT = new UParameterDirectionKind("inout");

    public static final UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

    /**
     * Must come after the four constants, because static fields are set in declaration order;
     * declared earlier, it would hold nulls.
     */
    private static final UParameterDirectionKind[] VALUES = {IN, OUT, INOUT, RETURN};

    private UParameterDirectionKind(String value) {
        super(value);
    }

    /** The kind with the given text, or null. */
    public static UParameterDirectionKind get(String value) {
        return find(VALUES, value);
    }

    @Override
    protected UKind lookUp(String value) {
        return get(value);
    }
}
