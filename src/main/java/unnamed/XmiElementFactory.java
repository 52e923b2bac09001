package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Chooses the XMI form of each model element: stereotypes through createStereotype, tagged
 * values through createTaggedValue, everything else the plain element form. Extensions override
 * createStereotype and createTaggedValue for their own forms.
 */
public class XmiElementFactory {

    /** The XMI form of the element. */
    public XmiElement create(UElement element) {
        if (element instanceof UStereotype) {
            return createStereotype(element);
        }
        if (element instanceof UTaggedValue) {
            return createTaggedValue(element);
        }
        return new XmiElement(element);
    }

    /** The XMI form of a stereotype. */
    protected XmiElement createStereotype(UElement element) {
        return new XmiStereotype((UStereotype) element);
    }

    /** The XMI form of a tagged value. */
    protected XmiElement createTaggedValue(UElement element) {
        return new XmiTaggedValue((UTaggedValue) element);
    }
}
