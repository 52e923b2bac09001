package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ContainerUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.undo.StateEditable;

/**
 * Base of the model importers and mergers: brings the entities of another model (an entity root
 * read from a project or XMI file) into the project's entity store. Entities equivalent to one of
 * the project (same kind and id) are paired: the project's entity stays and takes over the
 * relations of the incoming one, which is dropped; every other incoming entity is added to the
 * store, under the project's counterpart of its owner. The incoming project model is always
 * paired with the project model. All of it runs in one transaction of the store.
 */
public abstract class AbstractMergeCommand {

    /** The project's store the entities are imported into. */
    protected EntityStore store;

    /** The root of the incoming model. */
    protected EntityRoot newRoot;

    /** Whether a paired project element takes the values (name, ...) of the incoming one. */
    protected boolean overwrite = false;

    /** Whether the project properties of the incoming root are left out. */
    protected boolean removeOldProperty = false;

    /** Project entity to incoming entity, of the last import. */
    protected final HashMap oldDestRefs = new HashMap();

    /** Incoming entity to project entity, of the last import. */
    protected final HashMap newDestRefs = new HashMap();

    /** Project entity to its owner, of the paired entities. */
    protected final HashMap oldSrcRefs = new HashMap();

    /** Incoming entity to its owner, of the paired entities. */
    protected final HashMap newSrcRefs = new HashMap();

    /** Pairs [project element, incoming element] whose values differ. */
    protected final List conflicts = new ArrayList();

    /** The incoming entities added to the store by the last import. */
    protected final List importedEntities = new ArrayList();

    /** The failure of the last import, or null. */
    protected Exception error;

    /** Incoming features accept() keeps out that the last import took in explicitly. */
    protected final List explicitImports = new ArrayList();

    /** Project elements the last import must leave in place. */
    protected final List keptElements = new ArrayList();

    public void setEntityStore(EntityStore store) {
        this.store = store;
    }

    public void setEntityRoot(EntityRoot root) {
        this.newRoot = root;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setRemoveOldProperty(boolean removeOldProperty) {
        this.removeOldProperty = removeOldProperty;
    }

    public List getConflicts() {
        return conflicts;
    }

    public List getImportedEntities() {
        return importedEntities;
    }

    public Exception getError() {
        return error;
    }

    /** The project entity an incoming entity was paired with, or null. */
    public Object getCounterpart(Object incoming) {
        return newDestRefs.get(incoming);
    }

    /**
     * Whether an incoming entity takes part in the import at all (subclasses restrict the import
     * to chosen elements).
     */
    protected boolean accept(Object entity) {
        return entity instanceof UElement || entity instanceof IUPresentation;
    }

    /**
     * Pairs the entities of newRoot with their equivalents in root. Pairs are recorded both ways
     * (newDestRefs: incoming to project, oldDestRefs: project to incoming) with the owners of
     * both (newSrcRefs, oldSrcRefs). With isReverse the two roots swap roles.
     *
     * @return the paired incoming entities
     */
    public List mergeEntities(EntityRoot root, EntityRoot newRoot, HashMap oldDestRefs,
            HashMap newDestRefs, HashMap oldSrcRefs, HashMap newSrcRefs, boolean isReverse) {
        if (isReverse) {
            return mergeEntities(newRoot, root, newDestRefs, oldDestRefs, newSrcRefs, oldSrcRefs,
                    false);
        }
        HashMap oldMap = createIdMap(root);
        List paired = new ArrayList();
        List used = new ArrayList();
        for (Iterator it = new ArrayList(collect(newRoot)).iterator(); it.hasNext();) {
            Object entity = it.next();
            if (!accept(entity)) {
                continue;
            }
            Object old = oldMap.get(idOf(entity));
            if (old == null || !isEquivalent(old, entity, used)) {
                continue;
            }
            newDestRefs.put(entity, old);
            oldDestRefs.put(old, entity);
            newSrcRefs.put(entity, ownerOf(entity));
            oldSrcRefs.put(old, ownerOf(old));
            paired.add(entity);
        }
        return paired;
    }

    /** Same kind and id (elements), or same id (presentations). */
    public boolean isEquivalent(Object element1, Object element2) {
        if (element1 instanceof UElement && element2 instanceof UElement) {
            return ((UElement) element1).equivalent((UElement) element2);
        }
        if (element1 instanceof IUPresentation && element2 instanceof IUPresentation) {
            String id = ((IUPresentation) element1).getId();
            return id != null && id.equals(((IUPresentation) element2).getId())
                    && element1.getClass() == element2.getClass();
        }
        return element1 == element2;
    }

    /**
     * Whether objectB pairs with objectA: equivalent and objectA not paired yet (each project
     * entity takes one incoming entity; the pairs made are kept in inRefList).
     */
    protected boolean isEquivalent(Object objectA, Object objectB, List inRefList) {
        if (!isEquivalent(objectA, objectB)) {
            return false;
        }
        if (inRefList != null) {
            if (inRefList.contains(objectA)) {
                return false;
            }
            inRefList.add(objectA);
        }
        return true;
    }

    /** The entity of map (id to entity) equivalent to the given one, or null. */
    public Object findEquivalent(Object entity, HashMap map) {
        Object candidate = map.get(idOf(entity));
        if (candidate != null && candidate != entity && isEquivalent(candidate, entity)) {
            return candidate;
        }
        return null;
    }

    /**
     * Puts the project's entities in the place of their incoming equivalents (newDestRefs): the
     * relations of each incoming element move to the project element, the incoming elements and
     * presentations it owned that have no equivalent move under it.
     *
     * @param oldRoot the project's store
     * @param newRoot the incoming root
     * @param nullList receives the incoming presentations left on no diagram (not imported)
     * @return the incoming entities dropped (replaced by their project equivalents)
     */
    protected List resetReferences(EntityStore oldRoot, EntityRoot newRoot, List nullList) {
        List dropped = new ArrayList();
        for (Iterator it = new ArrayList(newDestRefs.entrySet()).iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            replaceEntity(e.getValue(), e.getKey(), dropped);
        }
        for (Iterator it = collect(newRoot).iterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof IUPresentation && !dropped.contains(entity)
                    && ((IUPresentation) entity).getDiagram() == null) {
                nullList.add(entity);
            }
        }
        return dropped;
    }

    /**
     * The project entity takes the place of the incoming one: relations, and the unpaired owned
     * elements, features and presentations taking part in the import, move over, as do the
     * unpaired transitions, states and partitions of a state machine (activity), composite
     * state, state or partition (a partition's unpaired contents join it); the incoming entity
     * is added to dropped.
     */
    protected void replaceEntity(Object existing, Object incoming, List dropped) {
        if (dropped.contains(incoming)) {
            return;
        }
        dropped.add(incoming);
        if (incoming instanceof IUPresentation) {
            IUPresentation p = (IUPresentation) incoming;
            if (p.getModel() != null) {
                p.getModel().removePresentation(p);
            }
            if (p.getDiagram() != null) {
                p.getDiagram().removePresentation(p);
            }
            // the incoming lines that end on it end on the project's presentation
            for (Iterator it = new ArrayList(p.getClients()).iterator(); it.hasNext();) {
                IUPresentation client = (IUPresentation) it.next();
                if (!newDestRefs.containsKey(client)) {
                    client.resetPReference(p, (IUPresentation) existing);
                    ((IUPresentation) existing).addClient(client);
                }
            }
            // and the incoming shapes inside it lie in the project's presentation
            if (p instanceof ContainerPresentation) {
                for (Iterator it = new ArrayList(((ContainerPresentation) p).getAllSubElements()).iterator(); it.hasNext();) {
                    IJomtPresentation sub = (IJomtPresentation) it.next();
                    if (!newDestRefs.containsKey(sub) && accept(sub)) {
                        ContainerUtil.attach(store, null, (IJomtPresentation) p, (IJomtPresentation) existing, sub, null);
                    }
                }
            }
            return;
        }
        if (!(existing instanceof UModelElement) || !(incoming instanceof UModelElement)) {
            return;
        }
        UModelElement from = (UModelElement) incoming;
        UModelElement to = (UModelElement) existing;
        // paired presentations of the incoming element are dropped before its presentations move
        for (Iterator it = new ArrayList(from.getPresentations()).iterator(); it.hasNext();) {
            Object p = it.next();
            if (newDestRefs.containsKey(p)) {
                replaceEntity(newDestRefs.get(p), p, dropped);
            }
        }
        // a diagram's presentations move first: the relations below would make it their model
        if (from instanceof UDiagram && to instanceof UDiagram) {
            for (Iterator it = new ArrayList(((UDiagram) from).getPresentations()).iterator();
                    it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                if (!newDestRefs.containsKey(p) && accept(p)) {
                    ((UDiagram) from).removePresentation(p);
                    p.setDiagram((UDiagram) to);
                    ((UDiagram) to).addPresentation(p);
                }
            }
        }
        resetMergeRelation2((UElement) to, (UElement) from, false);
        if (from instanceof UNamespace && to instanceof UNamespace) {
            SimpleModelElement helper = new SimpleModelElement(store, to);
            for (Iterator it = new ArrayList(((UNamespace) from).getAllOwnedElements()).iterator();
                    it.hasNext();) {
                UModelElement child = (UModelElement) it.next();
                if (!newDestRefs.containsKey(child) && accept(child)) {
                    helper.setNamespace((UNamespace) to, child);
                }
            }
        }
        if (from instanceof UClassifier && to instanceof UClassifier) {
            List features = new ArrayList(((UClassifier) from).getStructuralFeatures());
            features.addAll(((UClassifier) from).getOwnedPorts());
            features.addAll(((UClassifier) from).getBehavioralFeatures());
            for (Iterator it = features.iterator(); it.hasNext();) {
                UFeature f = (UFeature) it.next();
                if (!newDestRefs.containsKey(f) && accept(f)) {
                    ((UClassifier) from).removeFeature(f);
                    f.setOwner((UClassifier) to);
                    ((UClassifier) to).addFeature(f);
                }
            }
        }
        if (from instanceof UStateMachine && to instanceof UStateMachine) {
            for (Object t : unpaired(((UStateMachine) from).getTransitions())) {
                ((UStateMachine) from).removeTransition((UTransition) t);
                ((UTransition) t).setStateMachine((UStateMachine) to);
                ((UStateMachine) to).addTransition((UTransition) t);
            }
        }
        if (from instanceof UCompositeState && to instanceof UCompositeState) {
            for (Object v : unpaired(((UCompositeState) from).getSubvertexes())) {
                ((UCompositeState) from).removeSubvertex((UStateVertex) v);
                ((UStateVertex) v).setContainer((UCompositeState) to);
                ((UCompositeState) to).addSubvertex((UStateVertex) v);
            }
        }
        if (from instanceof UActivityGraph && to instanceof UActivityGraph) {
            for (Object p : unpaired(((UActivityGraph) from).getPartitions())) {
                ((UActivityGraph) from).removePartition((UPartition) p);
                ((UPartition) p).setActivityGraph((UActivityGraph) to);
                ((UActivityGraph) to).addPartition((UPartition) p);
            }
        }
        if (from instanceof UPartition && to instanceof UPartition) {
            for (Object p : unpaired(((UPartition) from).getSubGroup())) {
                ((UPartition) from).removeSubGroup((UPartition) p);
                ((UPartition) p).setSuperPartition((UPartition) to);
                appendLanes((UPartition) to, (UPartition) p);
                ((UPartition) to).addSubGroup((UPartition) p);
            }
            for (Object e : unpaired(((UPartition) from).getContents())) {
                ((UPartition) to).addContent((UModelElement) e);
            }
        }
        if (from instanceof UStateVertex && to instanceof UStateVertex) {
            for (Object t : unpaired(((UStateVertex) from).getOutgoings())) {
                ((UStateVertex) from).removeOutgoing((UTransition) t);
                ((UTransition) t).setSource((UStateVertex) to);
                ((UStateVertex) to).addOutgoing((UTransition) t);
            }
            for (Object t : unpaired(((UStateVertex) from).getIncomings())) {
                ((UStateVertex) from).removeIncoming((UTransition) t);
                ((UTransition) t).setTarget((UStateVertex) to);
                ((UStateVertex) to).addIncoming((UTransition) t);
            }
        }
    }

    /**
     * The lanes of a partition joining the project's partition go after the last lane of the
     * project's sub partitions, linked as its next lane, with what lies in them (as
     * CreateSwimlaneCommand puts a new lane there).
     */
    private static void appendLanes(UPartition to, UPartition partition) {
        for (Object o : partition.getPresentations()) {
            ISwimlanePresentation lane = (ISwimlanePresentation) o;
            ISwimlanePresentation last = null;
            for (Object sub : to.getSubGroup()) {
                for (Object q : ((UPartition) sub).getPresentations()) {
                    ISwimlanePresentation l = (ISwimlanePresentation) q;
                    if (last == null || (lane.isHorizontal() ? l.getMaxY() > last.getMaxY() : l.getMaxX() > last.getMaxX())) {
                        last = l;
                    }
                }
            }
            if (last != null) {
                Vec2d vec = lane.isHorizontal() ? new Vec2d(0, last.getMaxY() - lane.getMinY()) : new Vec2d(last.getMaxX() - lane.getMinX(), 0);
                last.insertNextLane(lane);
                PartitionUtil.moveLaneContents(lane, vec, null, null, null);
                lane.move(vec);
                PartitionUtil.resizeLanes(last.getDiagram(), lane, new ArrayList());
            }
        }
    }

    /** The entities of the list that are not paired and take part in the import. */
    private List unpaired(List entities) {
        List result = new ArrayList();
        for (Object e : entities) {
            if (!newDestRefs.containsKey(e) && accept(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Takes an incoming feature into the import although accept() keeps it out of the generic
     * handling: it moves to the project counterpart of its owner, in the place of the
     * counterpart's feature of the same name that accept() keeps out too (that one is removed
     * unless kept with {@link #keepElement(UElement)}), and is added to the store with the import.
     * Null, or a feature whose owner has no project counterpart, is ignored.
     */
    protected void importFeature(EntityStore store, EntityRoot root, UFeature feature) {
        if (feature == null || !(newDestRefs.get(feature.getOwner()) instanceof UClassifier)) {
            return;
        }
        UClassifier from = feature.getOwner();
        UClassifier to = (UClassifier) newDestRefs.get(from);
        List features = feature instanceof UStructuralFeature ? to.getStructuralFeatures()
                : to.getBehavioralFeatures();
        UFeature replaced = null;
        for (Iterator it = features.iterator(); it.hasNext() && replaced == null;) {
            UFeature old = (UFeature) it.next();
            if (!accept(old) && !keptElements.contains(old)
                    && sameText(old.getNameString(), feature.getNameString())) {
                replaced = old;
            }
        }
        UFeature next = null;
        if (replaced != null) {
            int index = features.indexOf(replaced);
            next = index + 1 < features.size() ? (UFeature) features.get(index + 1) : null;
            new SimpleModelElement(store, replaced).remove();
        }
        from.removeFeature(feature);
        feature.setOwner(to);
        to.addFeature(feature);
        if (next != null && feature instanceof UStructuralFeature) {
            to.moveStructuralFeature((UStructuralFeature) feature, (UStructuralFeature) next);
        } else if (next != null && feature instanceof UBehavioralFeature) {
            to.moveBehavioralFeature((UBehavioralFeature) feature, (UBehavioralFeature) next);
        }
        explicitImports.add(feature);
    }

    /** The project element stays as it is (see {@link #importFeature}). Null is ignored. */
    protected void keepElement(UElement element) {
        if (element != null) {
            keptElements.add(element);
        }
    }

    /**
     * The merged (project) element takes the place of the other element: everything that
     * referred to it refers to the merged one (with includePackage, owned elements move too).
     */
    protected void resetMergeRelation2(UElement merged, UElement element, boolean includePackage) {
        SimpleUmlUtil.getSimpleUml(merged).resetMergeRelation(element, true, includePackage);
    }

    /**
     * Whether the merged (project) element and its incoming counterpart (reverseRefs: project to
     * incoming) differ in name or owner; a conflict is added to the list as a pair [project
     * element, incoming element] (the other order with isReverse).
     */
    protected boolean hasConflict(UElement merged, HashMap reverseRefs, List conflict,
            boolean isReverse) {
        Object other = reverseRefs.get(merged);
        if (!(merged instanceof UModelElement) || !(other instanceof UModelElement)) {
            return false;
        }
        UModelElement a = (UModelElement) merged;
        UModelElement b = (UModelElement) other;
        boolean differs = !sameText(a.getNameString(), b.getNameString())
                || !sameId(a.getNamespace(), b.getNamespace());
        if (differs) {
            conflict.add(isReverse ? new Object[] { b, a } : new Object[] { a, b });
        }
        return differs;
    }

    /**
     * Imports newRoot into the store in one transaction (see the class comment); with refresh
     * the views are refreshed afterwards. A failure rolls the transaction back and is kept in
     * {@link #getError()}.
     */
    public void importModels(boolean refresh) {
        error = null;
        importedEntities.clear();
        conflicts.clear();
        oldDestRefs.clear();
        newDestRefs.clear();
        oldSrcRefs.clear();
        newSrcRefs.clear();
        explicitImports.clear();
        keptElements.clear();
        if (store == null || newRoot == null) {
            return;
        }
        store.beginTransaction();
        try {
            List paired = mergeEntities(store.getRoot(), newRoot, oldDestRefs, newDestRefs,
                    oldSrcRefs, newSrcRefs, false);
            for (Iterator it = paired.iterator(); it.hasNext();) {
                Object incoming = it.next();
                Object existing = newDestRefs.get(incoming);
                // the conflicts are listed; with overwrite every paired element takes the values
                if (existing instanceof UElement) {
                    hasConflict((UElement) existing, oldDestRefs, conflicts, false);
                }
                if (overwrite && existing instanceof UModelElement) {
                    ((UModelElement) existing).copyAttributes((UModelElement) incoming);
                    // a diagram keeps its own name through copyAttributes (a clone's is set first)
                    ((UModelElement) existing).setName(((UModelElement) incoming).getName());
                }
            }
            Object newModel = ModelAccess.getProjectModel(newRoot);
            Object oldModel = ModelAccess.getProjectModel(store.getRoot());
            if (newModel != null && oldModel != null && newModel != oldModel) {
                newDestRefs.put(newModel, oldModel);
                oldDestRefs.put(oldModel, newModel);
            }
            List nullList = new ArrayList();
            List dropped = resetReferences(store, newRoot, nullList);
            if (newModel != null && oldModel != null && !dropped.contains(newModel)) {
                replaceEntity(oldModel, newModel, dropped);
            }
            Set skip = new HashSet(dropped);
            skip.addAll(nullList);
            for (Iterator it = new ArrayList(collect(newRoot)).iterator(); it.hasNext();) {
                Object entity = it.next();
                // what a dropped entity had (the template model's tagged values and ownerships)
                // does not come
                if (skip.contains(entity) || store.containsEntity(entity)
                        || entity instanceof UTaggedValue && skip.contains(((UTaggedValue) entity).getInvTaggedValue())
                        || entity instanceof UElementOwnership && skip.contains(((UElementOwnership) entity).getNamespace())) {
                    continue;
                }
                // a feature comes with its imported owner even where accept() keeps it out
                boolean ownerImported = entity instanceof UFeature
                        && ((UFeature) entity).getOwner() != null
                        && !skip.contains(((UFeature) entity).getOwner())
                        && accept(((UFeature) entity).getOwner());
                if (!accept(entity) && !explicitImports.contains(entity) && !ownerImported) {
                    continue;
                }
                store.addEntity((StateEditable) entity);
                importedEntities.add(entity);
            }
            if (!removeOldProperty) {
                Map props = newRoot.getProperties();
                for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (store.getRoot().getProperty((String) e.getKey()) == null) {
                        store.getRoot().setProperty((String) e.getKey(), (String) e.getValue());
                    }
                }
            }
            store.endTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            error = e;
            return;
        }
        if (refresh) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    AppContext.Notifier.refresh(true);
                }
            });
        }
    }

    /**
     * Brings back the state the user had before the import: the diagrams of applyStatusUml that
     * were open (isOpened: id to Boolean) and existed before (currentUmlStatus) are opened again.
     */
    public void applyStatus(HashMap isOpened, List currentUmlStatus, List applyStatusUml) {
        if (applyStatusUml == null) {
            return;
        }
        Set openIds = new HashSet();
        List views = AppContext.application.getDiagramViews();
        for (Iterator it = views.iterator(); it.hasNext();) {
            UDiagram d = ((DiagramView) it.next()).getDiagram();
            if (d != null) {
                openIds.add(d.getId());
            }
        }
        Set before = new HashSet();
        if (currentUmlStatus != null) {
            for (Iterator it = currentUmlStatus.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UElement) {
                    before.add(((UElement) o).getId());
                }
            }
        }
        for (Iterator it = applyStatusUml.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UDiagram)) {
                continue;
            }
            String id = ((UDiagram) o).getId();
            if (Boolean.TRUE.equals(isOpened.get(id)) && before.contains(id)
                    && !openIds.contains(id)) {
                OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
                open.openEditor(o);
                open.execute();
            }
        }
    }

    /** Id to entity of all elements and presentations of a root. */
    protected static HashMap createIdMap(EntityRoot root) {
        HashMap result = new HashMap();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String id = idOf(entity);
            if (id != null) {
                result.put(id, entity);
            }
        }
        return result;
    }

    protected static List collect(EntityRoot root) {
        List result = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    protected static String idOf(Object entity) {
        if (entity instanceof UElement) {
            return ((UElement) entity).getId();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getId();
        }
        return null;
    }

    protected static Object ownerOf(Object entity) {
        if (entity instanceof UFeature) {
            return ((UFeature) entity).getOwner();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getDiagram();
        }
        if (entity instanceof UModelElement) {
            return ((UModelElement) entity).getNamespace();
        }
        return null;
    }

    /** Whether the two entities have the same id (or both none). */
    static boolean sameId(Object a, Object b) {
        String ia = idOf(a);
        String ib = idOf(b);
        return ia == null ? ib == null : ia.equals(ib);
    }

    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
