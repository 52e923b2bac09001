/*
 * Keeps the subtype and supertype as plain references. Each setter calls modify() first, and
 * neither setter adds this link to the generalization or specialization lists of the elements it
 * names.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UGeneralization.
 */
public class UGeneralizationImp extends URelationshipImp implements UGeneralization {

    private static final long serialVersionUID = 1L;

    /**
     * Both ends stay null until set, and nothing checks that they differ.
     */
    private UGeneralizableElement subtype;
    private UGeneralizableElement supertype;

    @Override
    public UGeneralizableElement getSubtype() {
        return subtype;
    }

    @Override
    public void setSubtype(UGeneralizableElement subtype) {
        modify();
        this.subtype = subtype;
    }

    @Override
    public UGeneralizableElement getSupertype() {
        return supertype;
    }

    @Override
    public void setSupertype(UGeneralizableElement supertype) {
        modify();
        this.supertype = supertype;
    }
}
