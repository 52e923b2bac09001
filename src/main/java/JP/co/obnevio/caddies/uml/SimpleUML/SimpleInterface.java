package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterfaceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of an interface.
 */
public class SimpleInterface extends SimpleClassifier {

    public SimpleInterface() {
    }

    public SimpleInterface(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInterface(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates an interface (with the stereotype "interface") with the given name in the namespace. */
    public UClassifier createInterface(UNamespace namespace, String name) {
        UClassifier c = (UClassifier) createElement(new UInterfaceImp(), namespace);
        addStereotype("interface");
        setName(name);
        return c;
    }
}
