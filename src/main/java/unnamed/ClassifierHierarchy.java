package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collection;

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
        scope.addAll(ModelAccess.getAllClassifiers(project.doc));
        scope.remove(element);
        return scope;
    }
}
