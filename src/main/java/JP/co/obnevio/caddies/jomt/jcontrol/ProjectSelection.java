package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.StructureView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The selection of the structure tree (project view) as the commands see it: the selected model
 * elements, presentations and other tree objects. A singleton; extensions may install a subclass
 * in {@link #current}.
 */
public class ProjectSelection {

    /** The instance {@link #instance()} returns. */
    protected static ProjectSelection current;

    protected ProjectSelection() {
    }

    public static ProjectSelection instance() {
        if (current == null) {
            current = new ProjectSelection();
        }
        return current;
    }

    /** The objects selected in the structure tree, in tree order (empty without a tree). */
    public List getSelectedUserObjectsFromProjectView() {
        StructureView tree = AppContext.application == null ? null : AppContext.application.getTreeView();
        if (tree == null) {
            return Collections.EMPTY_LIST;
        }
        List selected = tree.getSelectedElements();
        return selected == null ? Collections.EMPTY_LIST : new ArrayList(selected);
    }

    /** The first object selected in the project view (a model element, a diagram's view info...), or null. */
    public Object getSelectedUserObjectFromProjectView() {
        List objects = getSelectedUserObjectsFromProjectView();
        return objects.isEmpty() ? null : objects.get(0);
    }

    /** The first model element selected in the structure tree, or null. */
    public UModelElement getSelectedModelElementFromProjectView() {
        List objects = getSelectedUserObjectsFromProjectView();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof UModelElement) {
                return (UModelElement) objects.get(i);
            }
        }
        return null;
    }

    /** The model elements selected in the structure tree. */
    public Set getSelectedModelElementsFromProjectView() {
        Set result = new LinkedHashSet();
        List objects = getSelectedUserObjectsFromProjectView();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof UModelElement) {
                result.add(objects.get(i));
            }
        }
        return result;
    }

    /** The model elements and mind map topics selected in the structure tree. */
    public Set getSelectedModelsAndTopicsFromProjectView() {
        Set result = new LinkedHashSet();
        List objects = getSelectedUserObjectsFromProjectView();
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.get(i);
            if (o instanceof UModelElement || o instanceof IMMTopicPresentation) {
                result.add(o);
            }
        }
        return result;
    }

    /** The presentations selected in the structure tree. */
    public List getSelectedPresentationsFromProjectView() {
        List result = new ArrayList();
        List objects = getSelectedUserObjectsFromProjectView();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof IUPresentation) {
                result.add(objects.get(i));
            }
        }
        return result;
    }

    /** Clears the selection of the current diagram editor. */
    public static void unselectAllInEditor() {
        if (AppContext.application == null) {
            return;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            view.clearSelection();
        }
    }
}
