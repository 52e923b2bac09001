/*
 * Declares a connector end: an association end that also refers to a connectable role and a
 * property.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UConnectorEnd.
 */
public interface UConnectorEnd extends UAssociationEnd {

    UConnectableElement getRole();

    void setRole(UConnectableElement role);

    UProperty getPartWithPort();

    void setPartWithPort(UProperty part);
}
