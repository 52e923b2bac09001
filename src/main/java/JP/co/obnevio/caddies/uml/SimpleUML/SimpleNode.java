/*
 * Builds nodes of a model: createNode gives a new UNodeImp and the namespace to the inherited
 * createElement, then names it through the helper, which goes on editing the new node.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;

/**
 * Editing helper of a node.
 */
public class SimpleNode extends SimpleClassifier {

    public SimpleNode() {
    }

    public SimpleNode(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleNode(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates a node with the given name in the namespace. */
    public UNode createNode(UNamespace namespace, String name) {
        UNode n = (UNode) createElement(new UNodeImp(), namespace);
        // setName takes no element, so it names whatever the helper now edits and must run after
        // createElement.
        setName(name);
        return n;
    }
}
