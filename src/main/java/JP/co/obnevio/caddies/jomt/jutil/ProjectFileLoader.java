package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads project files apart from the open project (templates, exports) and finds their parts.
 */
public class ProjectFileLoader {

    private ProjectFileLoader() {
    }

    /**
     * Reads a project file into a new project that is not opened; with withoutLock the file is
     * not locked.
     */
    public static Project load(File file, boolean withoutLock) throws IOException, ClassNotFoundException {
        JomtEntityStore store = new JomtEntityStore();
        store.setLockDisabled(withoutLock);
        store.load(file.getAbsolutePath());
        return new Project(store);
    }

    /** The first diagram of the kind (UDiagram.getDiagramType()) among the entities; null when none. */
    public static UDiagram findDiagram(EntityRoot root, String diagramType) {
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram && diagramType != null
                    && diagramType.equals(((UDiagram) o).getDiagramType())) {
                return (UDiagram) o;
            }
        }
        return null;
    }

    /** Whether the diagram must be moved under the model (it belongs elsewhere). */
    public static boolean needsParentChange(UModel model, UDiagram diagram) {
        return diagram != null && diagram.getNamespace() != model;
    }

    /**
     * Removes from the package what the diagram does not need: the owned elements that neither
     * are the diagram nor contain it nor appear on it.
     */
    public static void prunePackage(UPackage pkg, UDiagram diagram) {
        List keep = new ArrayList();
        keep.add(diagram);
        if (diagram != null) {
            for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
                Object p = it.next();
                if (p instanceof JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) {
                    Object m = ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) p).getModel();
                    if (m != null) {
                        keep.add(m);
                    }
                }
            }
        }
        List owned = new ArrayList(pkg.getAllOwnedElements());
        for (Iterator it = owned.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UModelElement) || keep.contains(o) || containsAny((UModelElement) o, keep)) {
                continue;
            }
            Object simple = SimpleUmlUtil.getSimpleUml((UModelElement) o);
            if (simple instanceof SimpleModelElement) {
                ((SimpleModelElement) simple).remove();
            }
        }
    }

    /** Whether a package (or namespace) owns, directly or below, one of the elements. */
    private static boolean containsAny(UModelElement element, List elements) {
        if (!(element instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace)) {
            return false;
        }
        List owned = ((JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace) element).getAllOwnedElements();
        if (owned == null) {
            return false;
        }
        for (Iterator it = owned.iterator(); it.hasNext();) {
            Object o = it.next();
            if (elements.contains(o) || (o instanceof UModelElement && containsAny((UModelElement) o, elements))) {
                return true;
            }
        }
        return false;
    }
}
