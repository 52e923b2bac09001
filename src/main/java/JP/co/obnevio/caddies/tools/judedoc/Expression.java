package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Type;

/**
 * An actual parameter of a bound template given as an expression (a value, not a type).
 */
class Expression implements Type {

    private final String text;

    Expression(String text) {
        this.text = text;
    }

    @Override
    public String typeName() {
        return text;
    }

    @Override
    public String qualifiedTypeName() {
        return text;
    }

    @Override
    public String simpleTypeName() {
        return text;
    }

    @Override
    public String dimension() {
        return "";
    }

    @Override
    public ClassDoc asClassDoc() {
        return null;
    }

    @Override
    public String toString() {
        return text;
    }
}
