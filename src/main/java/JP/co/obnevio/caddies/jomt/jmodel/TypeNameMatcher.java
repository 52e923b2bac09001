package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the kind of a type by its name: a classifier is of a kind ("Map", "List"...) when its
 * name, or the name of a classifier it specializes or realizes, is that name or ends with it
 * ("HashMap", "SortedSet"). Generic arguments ("List<String>") are ignored.
 */
public class TypeNameMatcher {

    private TypeNameMatcher() {
    }

    /** Whether the classifier is of one of the kinds named. */
    public static boolean isKindOf(UClassifier classifier, String[] kinds) {
        return isKindOf(classifier, kinds, new ArrayList());
    }

    private static boolean isKindOf(UClassifier classifier, String[] kinds, List visited) {
        if (classifier == null || visited.contains(classifier)) {
            return false;
        }
        visited.add(classifier);
        if (matches(classifier.getNameString(), kinds)) {
            return true;
        }
        for (Iterator it = classifier.getGeneralizations().iterator(); it.hasNext();) {
            Object o = ((UGeneralization) it.next()).getSupertype();
            if (o instanceof UClassifier && isKindOf((UClassifier) o, kinds, visited)) {
                return true;
            }
        }
        for (Iterator it = classifier.getClientDependencys().iterator(); it.hasNext();) {
            Object d = it.next();
            if (!(d instanceof UDependency)) {
                continue;
            }
            for (Iterator s = ((UDependency) d).getSupplier().iterator(); s.hasNext();) {
                Object supplier = s.next();
                if (supplier instanceof UClassifier && isKindOf((UClassifier) supplier, kinds, visited)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(String name, String[] kinds) {
        if (name == null) {
            return false;
        }
        int generic = name.indexOf('<');
        String plain = (generic >= 0 ? name.substring(0, generic) : name).trim();
        for (int i = 0; i < kinds.length; i++) {
            if (plain.equals(kinds[i]) || plain.endsWith(kinds[i])) {
                return true;
            }
        }
        return false;
    }
}
