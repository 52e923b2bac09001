package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;

/**
 * Editing helper of an object (an instance specification of a class).
 */
public class SimpleObject extends SimpleInstance {

    public SimpleObject() {
    }

    public SimpleObject(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleObject(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an object in the namespace. */
    public UObject createObject(UNamespace namespace) {
        return (UObject) createElement(new UObjectImp(), namespace);
    }
}
