package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for importing templates (a diagram of a template project brought into the current
 * project).
 */
public class TemplateUtil {

    private TemplateUtil() {
    }

    /** The diagrams of the kind in the model and below it, by id. */
    public static Map getDiagramMap(UModel model, String diagramType) {
        Map result = new LinkedHashMap();
        collectDiagrams(model, diagramType, result);
        return result;
    }

    private static void collectDiagrams(UModelElement element, String diagramType, Map into) {
        if (element instanceof UDiagram) {
            UDiagram d = (UDiagram) element;
            if (diagramType == null || diagramType.equals(d.getDiagramType())) {
                into.put(d.getId(), d);
            }
        }
        if (element instanceof UNamespace && ((UNamespace) element).getAllOwnedElements() != null) {
            for (Iterator it = ((UNamespace) element).getAllOwnedElements().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UModelElement) {
                    collectDiagrams((UModelElement) o, diagramType, into);
                }
            }
        }
    }

    /**
     * Whether the template model is a workspace: it holds more than the diagram, so the elements
     * the diagram does not need are to be left out of the import.
     */
    public static boolean isWorkspace(UModel model, UDiagram diagram) {
        if (model == null || model.getAllOwnedElements() == null) {
            return false;
        }
        for (Iterator it = model.getAllOwnedElements().iterator(); it.hasNext();) {
            if (it.next() != diagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepares the diagram to import: its name is made unique among the diagrams the project
     * had before ("name", "name1", "name2"...).
     */
    public static void setupDiagram(UDiagram diagram, Map existing) {
        if (diagram == null) {
            return;
        }
        Set names = new HashSet();
        for (Iterator it = existing.values().iterator(); it.hasNext();) {
            String n = ((UDiagram) it.next()).getNameString();
            if (n != null) {
                names.add(n);
            }
        }
        String base = diagram.getNameString() == null ? "" : diagram.getNameString();
        String name = base;
        for (int i = 1; names.contains(name); i++) {
            name = base + i;
        }
        if (!name.equals(diagram.getNameString())) {
            // the template's diagram, in a change of the template's store when that is current
            EntityStore store = EntityStore.getCurrentStore();
            boolean own = store != null && store.containsEntity(diagram) && !store.isInTransaction();
            if (own) {
                store.beginTransaction();
            }
            diagram.setNameString(name);
            if (own) {
                store.endTransaction();
            }
        }
    }

    /**
     * Prepares the template's store for importing the chosen diagram into the project: the
     * diagram goes directly under the template model (so it comes into the import target and not
     * into a copy of the template's packages), and the template's elements lose their read-only
     * marks (what is imported belongs to the project).
     */
    public static void prepareImport(Project project, UModelElement target, JomtEntityStore store, UModel model,
            UDiagram diagram) {
        if (store == null || model == null || diagram == null) {
            return;
        }
        EntityStore previous = SimpleUmlUtil.getEntityStore();
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        try {
            if (diagram.getNamespace() != model) {
                new SimpleDiagram(store, diagram).setParent(model);
            }
            for (Iterator it = store.entityIterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UElement && ((UElement) o).isReadOnly()) {
                    ((UElement) o).setReadOnly(false);
                }
            }
            store.endTransaction();
        } catch (RuntimeException e) {
            store.abortTransaction();
            throw e;
        } finally {
            SimpleUmlUtil.setEntityStore(previous);
        }
    }

    /**
     * Prepares the template's content for the import by UUID: elements and presentations that
     * share an id with an earlier one of the template get new ids, so that each is imported as
     * itself.
     */
    public static void prepareRoot(EntityRoot root) {
        if (root == null) {
            return;
        }
        Set ids = new HashSet();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement) {
                UElement e = (UElement) o;
                if (e.getId() != null && !ids.add(e.getId())) {
                    e.setId(IdGenerator.generateId());
                    ids.add(e.getId());
                }
            } else if (o instanceof IUPresentation) {
                IUPresentation p = (IUPresentation) o;
                if (p.getId() != null && !ids.add(p.getId())) {
                    p.setId(IdGenerator.generateId());
                    ids.add(p.getId());
                }
            }
        }
    }
}
