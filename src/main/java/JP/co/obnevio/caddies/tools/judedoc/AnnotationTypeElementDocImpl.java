package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

/**
 * An element of an annotation type (an operation of an annotation classifier).
 */
class AnnotationTypeElementDocImpl extends MethodDocImpl implements AnnotationTypeElementDoc {

    AnnotationTypeElementDocImpl(String name, int modifiers, Parameter[] parameters, Type returnType,
            ClassDoc[] exceptions, ClassDocImpl owner) {
        super(name, modifiers, parameters, returnType, exceptions, owner);
    }
}
