package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Chooses the XMI form of each model element: stereotypes through b, tagged values through f,
 * everything else the plain element form. Extensions override b and f for their own forms.
 */
public class XmiElementFactory {

    /** The XMI form of the element. */
    public XmiElement create(UElement element) {
        if (element instanceof UStereotype) {
            return b(element);
        }
        if (element instanceof UTaggedValue) {
            return f(element);
        }
        return new XmiElement(element);
    }

    /** The XMI form of a stereotype. */
    protected XmiElement b(UElement element) {
        return new XmiStereotype((UStereotype) element);
    }

    /** The XMI form of a tagged value. */
    protected XmiElement f(UElement element) {
        return new XmiTaggedValue((UTaggedValue) element);
    }
}
