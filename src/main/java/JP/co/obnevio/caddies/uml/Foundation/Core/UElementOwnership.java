/*
 * Declares the link that places a model element in a namespace, with the visibility and
 * specification flag held on that link rather than on the element.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * UElementOwnership.
 */
public interface UElementOwnership extends UElement {

    UNamespace getNamespace();

    void setNamespace(UNamespace namespace);

    UModelElement getOwnedElement();

    void setOwnedElement(UModelElement element);

    UVisibilityKind getVisibility();

    void setVisibility(UVisibilityKind visibility);

    boolean isSpecification();

    void setSpecification(boolean isSpecification);
}
