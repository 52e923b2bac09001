package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * The API view of a model element: wraps the element of the model (see ModelElementFactory,
 * which creates the wrappers).
 */
public class ElementWrapper {

    protected final UElement element;

    public ElementWrapper(UElement element) {
        this.element = element;
    }

    /** The wrapped model element. */
    public UElement getUmlElement() {
        return element;
    }
}
