/*
 * Keeps a generalization and its two ends linked both ways. The generalization records its
 * supertype and subtype, while the parent lists it among its specializations and the child among
 * its generalizations. Creation builds the element in the child's namespace and then calls
 * setParent and setChild, so the first assignment takes the same detach-then-attach steps as any
 * later change of an end.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a generalization (parent is the supertype, child the subtype).
 */
public class SimpleGeneralization extends SimpleModelElement {

    public SimpleGeneralization() {
    }

    public SimpleGeneralization(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleGeneralization(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Casts the helper's element, so the helper must wrap a generalization; anything else fails
     * with a ClassCastException.
     */
    protected UGeneralization generalization() {
        return (UGeneralization) modelElement;
    }

    /** Creates a generalization of the child from the parent, owned by the child's namespace. */
    public UGeneralization createGeneralization(UGeneralizableElement parent, UGeneralizableElement child) {
        return createGeneralization(new UGeneralizationImp(), parent, child);
    }

    protected UGeneralization createGeneralization(UGeneralizationImp g, UGeneralizableElement parent,
            UGeneralizableElement child) {
        // A null child gives a null namespace instead of failing.
        UNamespace ns = child != null ? child.getNamespace() : null;
        createElement(g, ns);
        // The setters also register g on each end's side through addSpecialization and
        // addGeneralization, not just on g itself.
        setParent(parent);
        setChild(child);
        return g;
    }

    public UGeneralizableElement getParent() {
        return generalization().getSupertype();
    }

    public UGeneralizableElement getChild() {
        return generalization().getSubtype();
    }

    /** Sets the supertype (the old one forgets the generalization). */
    public void setParent(UGeneralizableElement parent) {
        UGeneralization g = generalization();
        // The old supertype is read before setSupertype overwrites it. For example, moving from A
        // to B removes g from A's specializations and then adds it to B's.
        if (g.getSupertype() != null) {
            g.getSupertype().removeSpecialization(g);
        }
        g.setSupertype(parent);
        if (parent != null) {
            parent.addSpecialization(g);
        }
    }

    /** Sets the subtype (the old one forgets the generalization). */
    public void setChild(UGeneralizableElement child) {
        UGeneralization g = generalization();
        if (g.getSubtype() != null) {
            g.getSubtype().removeGeneralization(g);
        }
        g.setSubtype(child);
        if (child != null) {
            child.addGeneralization(g);
        }
    }
}
