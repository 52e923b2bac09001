package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.ChangeCollector;
import JP.co.obnevio.caddies.golf.model.DocumentCache;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * Filters and tidies presentations: the presentations that may be copied or kept, the relations
 * that go with a hidden or removed presentation, the partners of interfaces in icon notation
 * (derived from their dependencies), and the presentation state after undo/redo.
 */
public class PresentationFilter {

    private PresentationFilter() {
    }

    // ------------------------------------------------------------------ selections

    /**
     * The presentations of the array that can be handled together: nulls are dropped; with
     * withRelationEnds also relations whose source or target is not among them (they cannot be
     * copied without their ends).
     */
    public static IUPresentation[] filter(IUPresentation[] presentations, boolean withRelationEnds) {
        if (presentations == null) {
            return new IUPresentation[0];
        }
        List all = new ArrayList(Arrays.asList(presentations));
        all.removeAll(java.util.Collections.singleton(null));
        List result = new ArrayList();
        for (Iterator it = all.iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (withRelationEnds && p instanceof ILabelPresentation
                    && ((ILabelPresentation) p).getCompositeParent() instanceof IBinaryRelationPresentation) {
                // a line's name (selected alone by a click) is copied as its line is, not as a free text
                p = ((ILabelPresentation) p).getCompositeParent();
            }
            if (withRelationEnds && p instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation r = (IBinaryRelationPresentation) p;
                if (!all.contains(r.getSourcePresentation()) || !all.contains(r.getTargetPresentation())) {
                    continue;
                }
            }
            if (!result.contains(p)) {
                result.add(p);
            }
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    /**
     * The presentations of the list that stay valid: their model (if they have one) is still in
     * the store of the current project; with checkServers a relation also needs all its ends.
     */
    public static List getValidPresentations(List presentations, boolean checkServers) {
        List result = new ArrayList();
        if (presentations == null) {
            return result;
        }
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation && isValid((IUPresentation) o, presentations, checkServers)) {
                result.add(o);
            }
        }
        return result;
    }

    private static boolean isValid(IUPresentation p, List all, boolean checkServers) {
        EntityStore store = EntityStore.getCurrentStore();
        Object model = p.getModel();
        if (model != null && store != null && !store.containsEntity(model)) {
            return false;
        }
        if (checkServers && p.getServers() != null) {
            for (Iterator it = p.getServers().iterator(); it.hasNext();) {
                Object server = it.next();
                if (server instanceof IUPresentation && !all.contains(server)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ hidden / removed presentations

    /**
     * Tidies up around a presentation that is hidden or about to be removed: the relations
     * attached to it are removed (they are created again when it is shown), and the interface
     * partners at the ends of a relation are brought up to date.
     */
    public static void apply(IUPresentation presentation) {
        if (presentation == null) {
            return;
        }
        List clients = presentation.getClients() == null ? new ArrayList() : new ArrayList(presentation.getClients());
        for (Iterator it = clients.iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IBinaryRelationPresentation && c != presentation) {
                ((IUPresentation) c).remove();
            }
        }
        if (presentation instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation r = (IBinaryRelationPresentation) presentation;
            updatePartnerAt(r.getSourcePresentation());
            updatePartnerAt(r.getTargetPresentation());
        }
    }

    private static void updatePartnerAt(IUPresentation p) {
        if (p instanceof IClassifierPresentation) {
            separatePartners((IClassifierPresentation) p);
        }
    }

    /** Removes a dependency presentation after tidying up around it. */
    public static void removePresentation(IDependencyPresentation presentation) {
        apply(presentation);
        presentation.remove();
    }

    // ------------------------------------------------------------------ interface partners

    /**
     * Brings the partners of an interface in icon notation up to date: the partners follow from
     * its dependencies, whose ends are placed again.
     */
    public static void separatePartners(IClassifierPresentation presentation) {
        if (presentation == null) {
            return;
        }
        presentation.updatePartner();
        List clients = presentation.getClients() == null ? new ArrayList() : new ArrayList(presentation.getClients());
        for (Iterator it = clients.iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation) c).updateEndPoints();
            }
        }
    }

    /** After the points of a dependency changed: the partners of the classifier follow. */
    public static void updateDependencyDisplay(UDependency dependency, IDependencyPresentation relation,
            IClassifierPresentation presentation) {
        if (relation != null && relation.getModel() != dependency) {
            return;
        }
        separatePartners(presentation);
    }

    // ------------------------------------------------------------------ store and caches

    /**
     * Removes the collected entities that are still in the store (entities whose owner was
     * deleted) and empties the collector.
     */
    public static void applyChanges(ChangeCollector changes, EntityStore store) {
        if (changes == null || store == null) {
            return;
        }
        for (Iterator it = new ArrayList(changes).iterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof StateEditable && store.containsEntity(e)) {
                store.removeEntity((StateEditable) e);
            }
        }
        changes.clear();
    }

    /** Drops what the cache keeps for the store. */
    public static void releaseCache(DocumentCache cache, EntityStore store) {
        if (cache != null) {
            cache.remove(store);
        }
    }

    /**
     * After undo or redo: the UML profiles (stereotype definitions kept in the project) are read
     * again from the store, so they match the restored model.
     */
    public static void doFilterByProfileSetting(MainFrame application, JomtEntityStore store) {
        if (store == null) {
            return;
        }
        UMLProfileManager.instance().load(store);
    }
}
