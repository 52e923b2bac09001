/*
 * Adds a connectable role and a property to an association end. Both setters call modify() before
 * storing and accept null. The two fields are independent, so setting one never changes the other.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UConnectorEnd.
 */
public class UConnectorEndImp extends UAssociationEndImp implements UConnectorEnd {

    private static final long serialVersionUID = 1L;

    private UConnectableElement role;
    private UProperty partWithPort;

    @Override
    public UConnectableElement getRole() {
        return role;
    }

    @Override
    public void setRole(UConnectableElement role) {
        modify();
        this.role = role;
    }

    @Override
    public UProperty getPartWithPort() {
        return partWithPort;
    }

    @Override
    public void setPartWithPort(UProperty part) {
        modify();
        this.partWithPort = part;
    }
}
