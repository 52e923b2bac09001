/*
 * Keeps the clients and suppliers of a dependency in two independent lists, each holding an
 * element at most once, plus a hide flag that starts false. Every mutator calls modify() first,
 * and the getters return the live lists. Nothing stops one element from being both a client and a
 * supplier.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UDependency.
 */
public class UDependencyImp extends URelationshipImp implements UDependency {

    private static final long serialVersionUID = 1L;

    private List clientList = newList();
    private List supplierList = newList();
    private boolean hideDependency;

    @Override
    public List getClient() {
        return clientList;
    }

    @Override
    public void addClient(UModelElement client) {
        modify();
        if (!clientList.contains(client)) {
            clientList.add(client);
        }
    }

    @Override
    public void removeClient(UModelElement client) {
        modify();
        clientList.remove(client);
    }

    @Override
    public List getSupplier() {
        return supplierList;
    }

    @Override
    public void addSupplier(UModelElement supplier) {
        modify();
        if (!supplierList.contains(supplier)) {
            supplierList.add(supplier);
        }
    }

    @Override
    public void removeSupplier(UModelElement supplier) {
        modify();
        supplierList.remove(supplier);
    }

    @Override
    public boolean isHideDependency() {
        return hideDependency;
    }

    @Override
    public void setHideDependency(boolean hide) {
        modify();
        this.hideDependency = hide;
    }
}
