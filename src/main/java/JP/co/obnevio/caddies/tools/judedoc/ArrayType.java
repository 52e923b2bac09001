/*
 * Wraps a component type with an array suffix taken from the element's type modifier or, failing
 * that, from its multiplicity. Name and class queries go straight to the component; only
 * dimension() and toString add the suffix. getArrayType is the only way to build one and hands
 * back the type unchanged when no suffix results.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Type;

/**
 * An array of a type: one dimension for each "[]" of the type modifier of the element, or one
 * dimension when the modifier has none and the multiplicity allows more than one value.
 */
final class ArrayType implements Type {

    private final Type component;

    private final String dimension;

    private ArrayType(Type component, String dimension) {
        this.component = component;
        this.dimension = dimension;
    }

    /**
     * @return the type itself when it is no array
     */
    static Type getArrayType(Type type, String typeModifier, UMultiplicity multiplicity) {
        if (type == null) {
            return null;
        }
        StringBuilder dimension = new StringBuilder();
        if (typeModifier != null) {
            // Counts non-overlapping "[]" pairs: for "[][]" the search finds index 0, then 2, then
            // none from 4, giving "[][]"; any other text in the modifier is ignored.
            int i = typeModifier.indexOf("[]");
            while (i >= 0) {
                dimension.append("[]");
                i = typeModifier.indexOf("[]", i + 2);
            }
        }
        // Multiplicity is used only when the modifier gave no brackets, so modifier "[]" with
        // multiplicity 0..* still yields one dimension, not two.
        if (dimension.length() == 0 && isMultiple(multiplicity)) {
            dimension.append("[]");
        }
        if (dimension.length() == 0) {
            return type;
        }
        return new ArrayType(type, dimension.toString());
    }

    private static boolean isMultiple(UMultiplicity multiplicity) {
        if (multiplicity == null) {
            return false;
        }
        for (int i = 0; i < multiplicity.getMultiplicityRanges().size(); i++) {
            UMultiplicityRange r = multiplicity.getMultiplicityRange(i);
            // Any single range with an unlimited upper bound or an upper bound above 1 makes it
            // multiple: 0..1 stays single, while 1..* or 0..5 become arrays.
            if (r != null && (r.getUpper() == UMultiplicityRange.UNLIMITED || r.getUpper() > 1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String typeName() {
        // Names carry no brackets; the suffix comes only from dimension().
        return component.typeName();
    }

    @Override
    public String qualifiedTypeName() {
        return component.qualifiedTypeName();
    }

    @Override
    public String simpleTypeName() {
        return component.simpleTypeName();
    }

    @Override
    public String dimension() {
        return dimension;
    }

    @Override
    public ClassDoc asClassDoc() {
        return component.asClassDoc();
    }

    @Override
    public String toString() {
        // A component printing "String" with dimension "[][]" gives "String[][]".
        return component + dimension;
    }
}
