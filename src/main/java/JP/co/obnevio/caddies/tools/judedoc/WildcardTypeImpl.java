/*
 * Stands for an unspecified template argument: every name method and toString give "?", with no
 * dimension and no class.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Type;

/**
 * An actual parameter of a bound template that is not given ("?").
 */
class WildcardTypeImpl implements Type {

    @Override
    public String typeName() {
        return "?";
    }

    @Override
    public String qualifiedTypeName() {
        return "?";
    }

    @Override
    public String simpleTypeName() {
        return "?";
    }

    @Override
    public String dimension() {
        return "";
    }

    @Override
    public ClassDoc asClassDoc() {
        // Returns null, so code following a type to its class must handle the wildcard case.
        return null;
    }

    @Override
    public String toString() {
        return "?";
    }
}
