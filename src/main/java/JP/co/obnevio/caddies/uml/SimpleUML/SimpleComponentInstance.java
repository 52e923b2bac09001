/*
 * Creates component instances and deploys them on node instances, keeping the instance's node
 * reference and the node's resident list in step.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a component instance.
 */
public class SimpleComponentInstance extends SimpleInstance {

    public SimpleComponentInstance() {
    }

    public SimpleComponentInstance(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleComponentInstance(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a component instance in the namespace. */
    public UComponentInstance createComponentInstance(UNamespace namespace) {
        return (UComponentInstance) createElement(new UComponentInstanceImp(), namespace);
    }

    /** Deploys the component instance on the node instance (null: on none). */
    public void setNodeInstance(UNodeInstance node) {
        // The wrapped element must be a component instance, or this cast throws
        // ClassCastException.
        UComponentInstance ci = (UComponentInstance) modelElement;
        // Moving from node A to node B runs A.removeResident, then sets B, then B.addResident;
        // without the first step A would still list the instance as resident.
        if (ci.getNodeInstance() != null) {
            ci.getNodeInstance().removeResident(ci);
        }
        ci.setNodeInstance(node);
        // Passing null only takes the instance off its old node.
        if (node != null) {
            node.addResident(ci);
        }
    }
}
