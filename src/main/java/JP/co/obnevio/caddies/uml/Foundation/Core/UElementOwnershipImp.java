/*
 * Stores the four ownership values as plain fields. Each setter calls the inherited modify()
 * before assigning. No setter checks its value or updates the namespace's or the element's side of
 * the link.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * Implementation of UElementOwnership.
 */
public class UElementOwnershipImp extends UElementImp implements UElementOwnership {

    private static final long serialVersionUID = 1L;

    /**
     * The two ends are set separately. UModelElementImp reads the namespace from here and the
     * owned element from the namespace's ownership list, so both must be set for the link to
     * resolve either way.
     */
    private UNamespace namespace;
    private UModelElement ownedElement;
    /**
     * Starts null, and UModelElementImp.getVisibility then falls back to the element's own
     * visibility.
     */
    private UVisibilityKind visibility;
    private boolean specification;

    @Override
    public UNamespace getNamespace() {
        return namespace;
    }

    @Override
    public void setNamespace(UNamespace namespace) {
        modify();
        this.namespace = namespace;
    }

    @Override
    public UModelElement getOwnedElement() {
        return ownedElement;
    }

    @Override
    public void setOwnedElement(UModelElement element) {
        modify();
        this.ownedElement = element;
    }

    @Override
    public UVisibilityKind getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(UVisibilityKind visibility) {
        modify();
        this.visibility = visibility;
    }

    @Override
    public boolean isSpecification() {
        return specification;
    }

    @Override
    public void setSpecification(boolean isSpecification) {
        modify();
        this.specification = isSpecification;
    }
}
