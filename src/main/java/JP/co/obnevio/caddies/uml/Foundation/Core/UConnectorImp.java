/*
 * Stores the base association of a connector. setBase calls modify() before the assignment and
 * accepts null.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UConnector.
 */
public class UConnectorImp extends UAssociationImp implements UConnector {

    private static final long serialVersionUID = 1L;

    private UAssociation base;

    @Override
    public UAssociation getBase() {
        return base;
    }

    @Override
    public void setBase(UAssociation base) {
        modify();
        this.base = base;
    }
}
