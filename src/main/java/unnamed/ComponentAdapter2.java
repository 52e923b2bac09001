/*
 * Exposes a component model element through the IComponent API by wrapping it as a classifier.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

import com.fenralia.jude.api.inf.model.IComponent;

/**
 * The API view of a component.
 */
public class ComponentAdapter2 extends ClassifierWrapper implements IComponent {

    public ComponentAdapter2(UComponent element) {
        super(element);
    }
}
