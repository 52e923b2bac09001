package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of an artifact.
 */
public class SimpleArtifact extends SimpleClassifier {

    public SimpleArtifact() {
    }

    public SimpleArtifact(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleArtifact(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates an artifact with the given name in the namespace. */
    public UArtifact createArtifact(UNamespace namespace, String name) {
        UArtifact a = (UArtifact) createElement(new UArtifactImp(), namespace);
        setName(name);
        return a;
    }

    /** Makes the artifact implement the component (a dependency with the stereotype "manifest"). */
    public UDependency addImplementationLocation(UComponent component) {
        SimpleDependency d = new SimpleDependency(entityStore);
        UDependency dep = d.createDependency(classifier, component);
        d.addStereotype("manifest");
        return dep;
    }
}
