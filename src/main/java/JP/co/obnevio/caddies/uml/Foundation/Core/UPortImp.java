/*
 * Stores the port's three flags in fields whose setters call modify() first. It derives the
 * provided and required interfaces on each call instead of storing them, both from one scan of the
 * client dependencies. A dependency with a stereotype named "realize" yields provided interfaces,
 * and a usage without it yields required ones. Each result is a fresh list without duplicates, in
 * dependency and supplier order.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of UPort.
 */
public class UPortImp extends UPropertyImp implements UPort {

    private static final long serialVersionUID = 1L;

    /**
     * All three flags start false.
     */
    private boolean conjugated;
    private boolean service;
    private boolean behavior;

    @Override
    public boolean isConjugated() {
        return conjugated;
    }

    @Override
    public void setConjugated(boolean isConjugated) {
        modify();
        this.conjugated = isConjugated;
    }

    @Override
    public boolean isService() {
        return service;
    }

    @Override
    public void setService(boolean isService) {
        modify();
        this.service = isService;
    }

    @Override
    public boolean isBehavior() {
        return behavior;
    }

    @Override
    public void setBehavior(boolean isBehavior) {
        modify();
        this.behavior = isBehavior;
    }

    /**
     * The interfaces the port provides: the suppliers of its realizations (its dependencies
     * stereotyped "realize"), in the order of its dependencies.
     */
    @Override
    public List getProvidedInterfaces() {
        return collectSuppliers(true);
    }

    /** The interfaces the port requires: the suppliers of its other usages, in their order. */
    @Override
    public List getRequiredInterfaces() {
        return collectSuppliers(false);
    }

    /**
     * Example: dependencies [usage to I1, "realize" to I2, usage to I1] give required [I1] and
     * provided [I2]. A plain dependency that is neither a usage nor stereotyped "realize" lands in
     * neither list.
     */
    private List collectSuppliers(boolean realizations) {
        List result = new ArrayList();
        for (Iterator it = getClientDependencys().iterator(); it.hasNext();) {
            Object o = it.next();
            // Entries that are not dependencies are skipped rather than cast.
            if (!(o instanceof UDependency)) {
                continue;
            }
            UDependency d = (UDependency) o;
            boolean realization = hasStereotype(d, "realize");
            // A usage that also carries "realize" counts as provided only, so no single dependency
            // feeds both lists.
            if (realizations ? realization : (d instanceof UUsage && !realization)) {
                for (Iterator s = d.getSupplier().iterator(); s.hasNext();) {
                    Object supplier = s.next();
                    // A supplier reached through several dependencies appears once, at its first
                    // position.
                    if (!result.contains(supplier)) {
                        result.add(supplier);
                    }
                }
            }
        }
        return result;
    }

    private static boolean hasStereotype(UModelElement element, String name) {
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            Object st = it.next();
            // Names are compared with equals, so the match is case-sensitive; stereotype entries
            // that are not model elements are ignored.
            if (st instanceof UModelElement && name.equals(((UModelElement) st).getNameString())) {
                return true;
            }
        }
        // No match, including an empty stereotype list, gives false.
        return false;
    }
}
