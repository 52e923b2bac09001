package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

/**
 * Editing helper of a component.
 */
public class SimpleComponent extends SimpleClassifier {

    public SimpleComponent() {
    }

    public SimpleComponent(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleComponent(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates a component with the given name in the namespace. */
    public UComponent createComponent(UNamespace namespace, String name) {
        UComponent c = (UComponent) createElement(new UComponentImp(), namespace);
        setName(name);
        return c;
    }

    /** Deploys the component on the node (a dependency with the stereotype "deploy"). */
    public UDependency addDeploymentLocation(UNode node) {
        SimpleDependency d = new SimpleDependency(entityStore);
        UDependency dep = d.createDependency(classifier, node);
        d.addStereotype("deploy");
        return dep;
    }
}
