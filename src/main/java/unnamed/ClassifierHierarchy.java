package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The scope searched for the subclasses of a classifier: the classifiers of the project the
 * classifier belongs to.
 */
public final class ClassifierHierarchy {

    private ClassifierHierarchy() {
    }

    /** The classifiers of the current project (where the subclasses of the element are looked for). */
    public static Collection getSearchScope(UModelElement element) {
        Collection scope = new ArrayList();
        Project project = ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return scope;
        }
        for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UClassifier && entity != element) {
                scope.add(entity);
            }
        }
        return scope;
    }
}
