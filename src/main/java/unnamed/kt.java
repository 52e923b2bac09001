package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Chooses the XMI form of each model element: stereotypes through b, tagged values through f,
 * everything else the plain element form. Extensions override b and f for their own forms.
 */
public class kt {

    /** The XMI form of the element. */
    public gV create(UElement element) {
        if (element instanceof UStereotype) {
            return b(element);
        }
        if (element instanceof UTaggedValue) {
            return f(element);
        }
        return new gV(element);
    }

    /** The XMI form of a stereotype. */
    protected gV b(UElement element) {
        return new hI((UStereotype) element);
    }

    /** The XMI form of a tagged value. */
    protected gV f(UElement element) {
        return new hJ((UTaggedValue) element);
    }
}
