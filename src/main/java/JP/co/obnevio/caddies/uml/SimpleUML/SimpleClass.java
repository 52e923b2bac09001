package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a class.
 */
public class SimpleClass extends SimpleClassifier {

    public SimpleClass() {
    }

    public SimpleClass(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleClass(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates a class in the namespace. */
    public UClassifier createClass(UNamespace namespace) {
        return (UClassifier) createElement(new UClassifierImp(), namespace);
    }

    /** Creates a class with the given name in the namespace. */
    public UClassifier createClass(UNamespace namespace, String name) {
        UClassifier c = createClass(namespace);
        setName(name);
        return c;
    }
}
