/*
 * Implements an association as a relationship holding an ordered list of ends plus connector and
 * link lists. Mutators call modify() first. The unindexed add skips an end already present, while
 * the indexed add moves an existing end to the new position.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UAssociation.
 */
public class UAssociationImp extends URelationshipImp implements UAssociation {

    private static final long serialVersionUID = 1L;

    private List connectionsList = newList();
    private List connectorInvList = newList();
    private List linkInvList = newList();

    @Override
    public List getConnections() {
        return connectionsList;
    }

    @Override
    public UAssociationEnd getConnection(int index) {
        // Returns null for any index outside 0..size-1 rather than throwing.
        return index >= 0 && index < connectionsList.size() ? (UAssociationEnd) connectionsList.get(index) : null;
    }

    @Override
    public void addConnection(UAssociationEnd end) {
        modify();
        if (!connectionsList.contains(end)) {
            connectionsList.add(end);
        }
    }

    @Override
    public void addConnection(int index, UAssociationEnd end) {
        modify();
        connectionsList.remove(end);
        // The index is taken after removing the end and clamped into 0..size, so [a, b, c] with
        // addConnection(1, c) becomes [a, c, b], and index 9 appends.
        connectionsList.add(Math.max(0, Math.min(index, connectionsList.size())), end);
    }

    @Override
    public void removeConnection(UAssociationEnd end) {
        modify();
        connectionsList.remove(end);
    }

    @Override
    public void removeAllConnections() {
        modify();
        connectionsList.clear();
    }

    @Override
    public List getConnectorInv() {
        return connectorInvList;
    }

    @Override
    public void addConnectorInv(UConnector connector) {
        modify();
        if (!connectorInvList.contains(connector)) {
            connectorInvList.add(connector);
        }
    }

    @Override
    public void removeConnectorInv(UConnector connector) {
        modify();
        connectorInvList.remove(connector);
    }

    @Override
    public List getLinkInv() {
        // No add or remove for links exists here, so this list changes only through the returned
        // object.
        return linkInvList;
    }
}
