/*
 * Models an annotation type as a class doc whose elements are drawn from its own methods.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.MethodDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation type of the documentation; its elements are its operations.
 */
class AnnotationTypeDocImpl extends ClassDocImpl implements AnnotationTypeDoc {

    AnnotationTypeDocImpl(String name, int modifiers, boolean isInterface, boolean isEnum, PackageDocImpl pkg,
            List diagrams) {
        // The passed interface and enum flags are not used: every annotation type is built as an
        // interface and never as an enum.
        super(name, modifiers, true, false, pkg, diagrams);
    }

    @Override
    public AnnotationTypeElementDoc[] elements() {
        // Only methods that are AnnotationTypeElementDoc count as elements, in the order methods()
        // gives; other methods are skipped.
        List list = new ArrayList();
        MethodDoc[] ms = methods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i] instanceof AnnotationTypeElementDoc) {
                list.add(ms[i]);
            }
        }
        return (AnnotationTypeElementDoc[]) list.toArray(new AnnotationTypeElementDoc[list.size()]);
    }
}
