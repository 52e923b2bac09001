package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * The API view of an attribute or of an association end (both are attributes in the API).
 */
public class AttributeWrapper extends ModelElementWrapper {

    public AttributeWrapper(UAttribute attribute) {
        super(attribute);
    }

    public AttributeWrapper(UAssociationEnd end) {
        super(end);
    }

    /** The wrapped association end, or null for an attribute. */
    public UAssociationEnd getUmlAssociationEnd() {
        return element instanceof UAssociationEnd ? (UAssociationEnd) element : null;
    }

    /** The wrapped attribute, or null for an association end. */
    public UAttribute getUmlAttribute() {
        return element instanceof UAttribute ? (UAttribute) element : null;
    }
}
