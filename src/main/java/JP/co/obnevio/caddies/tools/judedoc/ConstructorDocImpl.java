package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Parameter;

/**
 * A constructor (an operation named as its class, without return type) or a destructor ("~"
 * and the name of the class).
 */
class ConstructorDocImpl extends ExecutableMemberDocImpl implements ConstructorDoc {

    private final boolean destructor;

    ConstructorDocImpl(int modifiers, Parameter[] parameters, ClassDoc[] exceptions, ClassDocImpl owner,
            boolean destructor) {
        super((destructor ? "~" : "") + owner.simpleTypeName(), modifiers, parameters, exceptions, owner);
        this.destructor = destructor;
    }

    boolean isDestructor() {
        return destructor;
    }
}
