/*
 * Stores the association end of an attribute. The setter calls modify() before the assignment,
 * even when the end is unchanged, and accepts null.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UAttribute.
 */
public class UAttributeImp extends UPropertyImp implements UAttribute {

    private static final long serialVersionUID = 1L;

    private UAssociationEnd associationEnd;

    @Override
    public UAssociationEnd getAssociationEnd() {
        return associationEnd;
    }

    @Override
    public void setAssociationEnd(UAssociationEnd end) {
        modify();
        this.associationEnd = end;
    }
}
