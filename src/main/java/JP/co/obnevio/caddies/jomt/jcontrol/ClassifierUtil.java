package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers on the generalization hierarchy of classifiers.
 */
public class ClassifierUtil {

    private ClassifierUtil() {
    }

    /**
     * Adds the supertypes of the classifier (direct and indirect, each once) to the list and
     * returns it.
     */
    public static List collectSupertypes(UClassifier classifier, List result) {
        if (classifier == null) {
            return result;
        }
        for (Iterator it = classifier.getGeneralizations().iterator(); it.hasNext();) {
            UGeneralizableElement parent = ((UGeneralization) it.next()).getSupertype();
            if (parent != null && !result.contains(parent)) {
                result.add(parent);
                if (parent instanceof UClassifier) {
                    collectSupertypes((UClassifier) parent, result);
                }
            }
        }
        return result;
    }
}
