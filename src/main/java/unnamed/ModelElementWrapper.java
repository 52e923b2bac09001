package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The API view of a model element (named element).
 */
public class ModelElementWrapper extends ElementWrapper {

    public ModelElementWrapper(UModelElement element) {
        super(element);
    }

    /** The wrapped model element. */
    public UModelElement getUmlModelElement() {
        return (UModelElement) element;
    }
}
