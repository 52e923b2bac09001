package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of the residence of an element in a component (a dependency from the component
 * to the element with the stereotype "reside").
 */
public class SimpleElementResidence extends SimpleDependency {

    public SimpleElementResidence() {
    }

    public SimpleElementResidence(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleElementResidence(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Makes the classifier reside in the component. */
    public UDependency createElementResidence(UClassifier resident, UComponent component) {
        UDependency d = createDependency(resident, component);
        addStereotype("reside");
        return d;
    }
}
