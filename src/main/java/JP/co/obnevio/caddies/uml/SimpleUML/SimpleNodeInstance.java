/*
 * Creates node instances: createNodeInstance gives a new UNodeInstanceImp and the namespace to the
 * inherited createElement and casts the result back. The constructors pass the store and an
 * existing element up to SimpleInstance, so one helper can also edit an instance that already
 * exists.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstanceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a node instance.
 */
public class SimpleNodeInstance extends SimpleInstance {

    public SimpleNodeInstance() {
    }

    public SimpleNodeInstance(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleNodeInstance(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a node instance in the namespace. */
    public UNodeInstance createNodeInstance(UNamespace namespace) {
        return (UNodeInstance) createElement(new UNodeInstanceImp(), namespace);
    }
}
