/*
 * Re-points the relations of one model element onto another after a merge, so that the element
 * taking over holds them. Presentations move when asked. Dependencies, comment annotations and,
 * depending on the element kinds, generalizations, specializations, association ends and typed
 * elements move only when the target holds no equivalent of them, as found by unpaired. With
 * includeOwned, the owned elements of a namespace are re-parented last.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Moves the relations of one model element onto another equivalent element (used after a model
 * merge, when the incoming element is replaced by the existing one).
 */
final class MergeRelations {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private MergeRelations() {
    }

    /**
     * Each moved relation is updated on both sides: it is detached from the from element, pointed
     * at the to element, then added to the to element's list, so both ends agree. Relations that
     * unpaired holds back stay attached to from.
     */
    static void replace(EntityStore store, UModelElement from, UModelElement to,
            boolean includePresentations, boolean includeOwned) {
        if (includePresentations) {
            // Iterates over a copy because removePresentation changes the list being walked;
            // presentations move with no equivalence check.
            for (Iterator it = new ArrayList(from.getPresentations()).iterator(); it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                from.removePresentation(p);
                p.setModel(to);
                to.addPresentation(p);
            }
        }
        // The unpaired list is built before the loop, so removing dependencies from the from
        // element cannot disturb the iteration.
        for (Iterator it = unpaired(from.getClientDependencys(), to.getClientDependencys()).iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            d.removeClient(from);
            d.addClient(to);
            from.removeClientDependency(d);
            to.addClientDependency(d);
        }
        for (Iterator it = unpaired(from.getSupplierDependencys(), to.getSupplierDependencys()).iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            d.removeSupplier(from);
            d.addSupplier(to);
            from.removeSupplierDependency(d);
            to.addSupplierDependency(d);
        }
        for (Iterator it = unpaired(from.getAnnotatedElementInv(), to.getAnnotatedElementInv()).iterator(); it.hasNext();) {
            UComment c = (UComment) it.next();
            c.removeAnnotatedElement(from);
            c.addAnnotatedElement(to);
            from.removeAnnotatedElementInv(c);
            to.addAnnotatedElementInv(c);
        }
        // Generalization links move only when both elements are generalizable; otherwise they stay
        // with from.
        if (from instanceof UGeneralizableElement && to instanceof UGeneralizableElement) {
            UGeneralizableElement f = (UGeneralizableElement) from;
            UGeneralizableElement t = (UGeneralizableElement) to;
            for (Iterator it = unpaired(f.getGeneralizations(), t.getGeneralizations()).iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                f.removeGeneralization(g);
                g.setSubtype(t);
                t.addGeneralization(g);
            }
            // Specializations are the links where from is the supertype, so the supertype end is
            // reset here.
            for (Iterator it = unpaired(f.getSpecializations(), t.getSpecializations()).iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                f.removeSpecialization(g);
                g.setSupertype(t);
                t.addSpecialization(g);
            }
        }
        if (from instanceof UClassifier && to instanceof UClassifier) {
            UClassifier f = (UClassifier) from;
            UClassifier t = (UClassifier) to;
            for (Iterator it = unpaired(f.getAssociationEnds(), t.getAssociationEnds()).iterator(); it.hasNext();) {
                UAssociationEnd end = (UAssociationEnd) it.next();
                f.removeAssociationEnd(end);
                end.setType(t);
                t.addAssociationEnd(end);
            }
            for (Iterator it = unpaired(f.getTypeInv(), t.getTypeInv()).iterator(); it.hasNext();) {
                UModelElement typed = (UModelElement) it.next();
                f.removeTypeInv(typed);
                // Only structural features and parameters get a new type; any other element in the
                // typeInv list moves between the inverse lists without setType.
                if (typed instanceof UStructuralFeature) {
                    ((UStructuralFeature) typed).setType(t);
                } else if (typed instanceof UParameter) {
                    ((UParameter) typed).setType(t);
                }
                t.addTypeInv(typed);
            }
        }
        // Runs after all relations have moved; each owned element of from is given the to
        // namespace through a SimpleModelElement helper built on to.
        if (includeOwned && from instanceof UNamespace && to instanceof UNamespace) {
            SimpleModelElement helper = new SimpleModelElement(store, to);
            for (Iterator it = ((UNamespace) from).getAllOwnedElements().iterator(); it.hasNext();) {
                helper.setNamespace((UNamespace) to, (UModelElement) it.next());
            }
        }
    }

    /** The relations of the incoming element the project element does not hold an equivalent of. */
    private static List unpaired(List relations, List held) {
        // Keeps the order of relations. Example: relations [d1, d2] and held [e1], where e1 is
        // equivalent to d1, give [d2]; an empty held list returns every relation. Every pair is
        // compared, so the cost grows with the product of the two sizes.
        List result = new ArrayList();
        for (Object r : relations) {
            if (held.stream().noneMatch(h -> ((UElement) h).equivalent((UElement) r))) {
                result.add(r);
            }
        }
        return result;
    }
}
