/*
 * Wraps the classifier role held in the inherited classifier field and keeps both ends of its
 * links in step: it creates the role in a namespace, points it at a base classifier, and records
 * which interaction fragments cover it. Each method writes the role's side first and then the
 * other element's inverse list.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a classifier role (a lifeline or a role in a communication diagram).
 */
public class SimpleClassifierRole extends SimpleClassifier {

    public SimpleClassifierRole() {
    }

    public SimpleClassifierRole(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleClassifierRole(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates a classifier role in the namespace (a collaboration). */
    public UClassifierRole createClassifierRole(UNamespace namespace) {
        return (UClassifierRole) createElement(new UClassifierRoleImp(), namespace);
    }

    /** Sets the base classifier of the role (null for none). */
    public void setBase(UClassifier base) {
        // The old base is dropped from its inverse list before the new one is set; otherwise the
        // role would stay listed under a base it no longer has.
        UClassifierRole role = (UClassifierRole) classifier;
        if (role.getBase() != null) {
            role.getBase().removeBaseInv(role);
        }
        role.setBase(base);
        // A null base just leaves the role without a base, with no inverse link to add.
        if (base != null) {
            base.addBaseInv(role);
        }
    }

    /**
     * Links both directions: the fragment on the role, then the role on the fragment's covered
     * list; removeCoveredBy undoes both in the same order.
     */
    public void addCoveredBy(UInteractionFragment fragment) {
        ((UClassifierRole) classifier).addConveredBy(fragment);
        fragment.addCovered((UClassifierRole) classifier);
    }

    public void removeCoveredBy(UInteractionFragment fragment) {
        ((UClassifierRole) classifier).removeConveredBy(fragment);
        fragment.removeCovered((UClassifierRole) classifier);
    }
}
