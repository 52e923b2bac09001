/*
 * Copies diagram presentations onto a cloned diagram through one shared instance whose state lasts
 * between calls. collectPresentations stores a de-duplicated selection, and clonePresentations
 * uses that selection in place of its own argument whenever it is non-empty. The first pass clones
 * every related presentation, gives it a new ID, adds it to the store and attaches it to the clone
 * with the mapped model. The second pass rewires each copy's links through the original-to-copy
 * map. Call clear between operations; otherwise the previous selection is reused.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the presentations of a cloned diagram onto the clone: each presentation gets a copy with
 * a new ID, showing the clone of its model (or the same model when the model was not cloned),
 * connected to the copies of the presentations it was connected to.
 */
public class PresentationCloner {

    /**
     * One instance serves every caller, so two clone operations running at once would overwrite
     * each other's collected selection.
     */
    private static final PresentationCloner instance = new PresentationCloner();

    /** The presentations collected for the diagram being cloned. */
    private IUPresentation[] collected = new IUPresentation[0];

    private PresentationCloner() {
    }

    public static PresentationCloner getInstance() {
        return instance;
    }

    /** Forgets the presentations of the previous clone operation. */
    public void clear() {
        collected = new IUPresentation[0];
    }

    /** The presentations of the source diagram to copy (the given ones, without duplicates). */
    public IUPresentation[] collectPresentations(UDiagram source, IUPresentation[] presentations) {
        // Null entries and repeats are dropped, keeping first-seen order: [a, null, a, b] gives
        // [a, b]. A null array gives an empty selection.
        List result = new ArrayList();
        for (int i = 0; presentations != null && i < presentations.length; i++) {
            if (presentations[i] != null && !result.contains(presentations[i])) {
                result.add(presentations[i]);
            }
        }
        // Kept in the field so the next clonePresentations call copies this selection rather than
        // its argument.
        collected = (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
        return collected;
    }

    /**
     * Copies the collected presentations and those related to them onto the clone diagram and
     * returns the copies, in the order PresentationUtil.getAllRelatedPresenations gives the
     * originals.
     */
    public IUPresentation[] clonePresentations(EntityStore store, UDiagram source, UDiagram clone,
            IUPresentation[] presentations, CloneMappings mappings) {
        // An empty selection, after clear or before any collect, falls back to the passed array.
        // Either set is widened to the presentations related to it.
        IUPresentation[] originals = PresentationUtil.getAllRelatedPresenations(
                collected.length > 0 ? collected : presentations);
        // Maps each original to its copy. Linking waits for the second loop so that links to
        // originals appearing later in the array can still find their copies.
        Map copies = new HashMap();
        IUPresentation[] result = new IUPresentation[originals.length];
        SimpleDiagram diagram = new SimpleDiagram(store, clone);
        for (int i = 0; i < originals.length; i++) {
            IUPresentation original = originals[i];
            IUPresentation copy = (IUPresentation) ((IJomtPresentation) original).clone();
            copy.setId(IdGenerator.generateId());
            copy.setDiagram(clone);
            store.addEntity(copy);
            UModelElement model = original.getModel();
            // A model absent from the mappings gives null, and the instanceof test below then
            // keeps the original model on the copy.
            Object clonedModel = model == null ? null : mappings.getClones().get(model);
            // a frame shows the diagram itself, which is recorded as cloned only after its shapes
            clonedModel = model == source ? clone : clonedModel;
            diagram.addPresentation(copy, clonedModel instanceof UModelElement
                    ? (UModelElement) clonedModel : model);
            copies.put(original, copy);
            result[i] = copy;
        }
        // Runs only once every copy exists, so relink sees a complete map.
        for (int i = 0; i < originals.length; i++) {
            relink(originals[i], result[i], copies);
        }
        return result;
    }

    /** Points the copy at the copies of the presentations its original was connected to. */
    private static void relink(IUPresentation original, IUPresentation copy, Map copies) {
        // Loops over a snapshot because removeServer and addServer change the copy's own list
        // during the loop. Servers outside the copied set are left pointing at the originals.
        List servers = new ArrayList(copy.getServers());
        for (int i = 0; i < servers.size(); i++) {
            Object mapped = copies.get(servers.get(i));
            if (mapped != null) {
                copy.removeServer((IUPresentation) servers.get(i));
                copy.addServer((IUPresentation) mapped);
            }
        }
        // Clients are remapped the same way as servers, and unmapped clients stay as they are.
        List clients = new ArrayList(copy.getClients());
        for (int i = 0; i < clients.size(); i++) {
            Object mapped = copies.get(clients.get(i));
            if (mapped != null) {
                copy.removeClient((IUPresentation) clients.get(i));
                copy.addClient((IUPresentation) mapped);
            }
        }
        if (copy instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation r = (IBinaryRelationPresentation) copy;
            IBinaryRelationPresentation o = (IBinaryRelationPresentation) original;
            // A relation's endpoints are kept apart from its server list, so each one is remapped
            // on its own; a null result leaves that endpoint as it was.
            Object s = copies.get(o.getSourcePresentation());
            if (s != null) {
                r.setSourcePresentation((IUPresentation) s);
            }
            Object t = copies.get(o.getTargetPresentation());
            if (t != null) {
                r.setTargetPresentation((IUPresentation) t);
            }
        }
        if (copy instanceof IMMTopicPresentation) {
            IMMTopicPresentation t = (IMMTopicPresentation) copy;
            Object p = copies.get(t.getParent());
            if (p != null) {
                t.setParent((IMMTopicPresentation) p);
            }
            // Each child that has a copy is replaced at its own index, so child order stays the
            // same.
            List children = t.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Object mapped = copies.get(children.get(i));
                if (mapped != null) {
                    children.set(i, mapped);
                }
            }
            // The topic's edge and boundary are looked up in the same map, so they are switched
            // only when they were copied too.
            Object e = copies.get(t.getEdge());
            if (e != null) {
                t.setEdge((IMMEdgePresentation) e);
            }
            Object b = copies.get(t.getBoundary());
            if (b != null) {
                t.setBoundary((IMMBoundaryPresentation) b);
            }
        }
        if (copy instanceof IMMBoundaryPresentation) {
            Object t = copies.get(((IMMBoundaryPresentation) copy).getTopic());
            if (t != null) {
                ((IMMBoundaryPresentation) copy).setTopic((IMMTopicPresentation) t);
            }
        }
        if (copy instanceof IMMEdgePresentation) {
            Object p = copies.get(((IMMEdgePresentation) copy).getParentTopic());
            if (p != null) {
                ((IMMEdgePresentation) copy).setParentTopic((IMMTopicPresentation) p);
            }
        }
        // The container is switched only when its copy is a rectangle presentation; otherwise the
        // copy keeps the container that cloning gave it.
        if (copy instanceof IJomtPresentation) {
            Object c = copies.get(((IJomtPresentation) original).getContainer());
            if (c instanceof IRectPresentation) {
                ((IJomtPresentation) copy).setContainer((IRectPresentation) c);
            }
        }
    }
}
