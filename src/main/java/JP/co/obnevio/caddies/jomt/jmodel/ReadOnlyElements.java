package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The model elements of the current project that may not be edited (elements of referred models
 * and locked elements), gathered when a project is opened and after imports.
 */
public class ReadOnlyElements {

    private static List elements = new ArrayList();

    private ReadOnlyElements() {
    }

    /** Gathers the read-only elements of the current project. */
    public static synchronized void initialize() {
        List result = new ArrayList();
        Project project = ProjectHolder.getCurrentProject();
        if (project != null) {
            for (Iterator it = project.doc.getRoot().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UModelElement && ((UModelElement) o).isReadOnly()) {
                    result.add(o);
                }
            }
        }
        elements = result;
    }

    /** Gathers the read-only elements again after the model changed. */
    public static void update() {
        initialize();
    }

    public static synchronized void clear() {
        elements = new ArrayList();
    }

    public static synchronized List getElements() {
        return new ArrayList(elements);
    }
}
