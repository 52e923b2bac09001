/*
 * Declares an association as both a generalizable element and a relationship, holding an indexed
 * list of association ends plus lists of connectors and links; the link list has only a getter.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UAssociation.
 */
public interface UAssociation extends UGeneralizableElement, URelationship {

    List getConnections();

    UAssociationEnd getConnection(int index);

    void addConnection(UAssociationEnd end);

    void addConnection(int index, UAssociationEnd end);

    void removeConnection(UAssociationEnd end);

    void removeAllConnections();

    List getConnectorInv();

    void addConnectorInv(UConnector connector);

    void removeConnectorInv(UConnector connector);

    List getLinkInv();
}
