package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of an actor (a classifier with the stereotype "actor").
 */
public class SimpleActor extends SimpleClassifier {

    public SimpleActor() {
    }

    public SimpleActor(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleActor(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates an actor with the given name in the namespace. */
    public UClassifier createActor(UNamespace namespace, String name) {
        UClassifier c = (UClassifier) createElement(new UClassifierImp(), namespace);
        addStereotype("actor");
        setName(name);
        return c;
    }
}
