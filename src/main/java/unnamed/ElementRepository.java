/*
 * Builds the completion candidates for an edited element, as CompletionItem objects. A
 * presentation holder is first unwrapped to its element. A message gets the candidates of
 * ContentAssist, in the order given. Any other element gets every named classifier of the current
 * project, sorted by name. The class has only static members and cannot be instantiated.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the candidates of a completion list for an edited element: the operations a message
 * may call (of its receiver's class), else the classifiers of the project (as types).
 */
public final class ElementRepository {

    private ElementRepository() {
    }

    /** The completion items (CompletionItem) for the edited element (a holder or an element). */
    public static List collectItems(Object source) {
        Object element = source instanceof PresentationHolder ? ((PresentationHolder) source).getElement() : source;
        List result = new ArrayList();
        if (element instanceof UMessage) {
            for (Iterator it = ContentAssist.getCandidates(element).iterator(); it.hasNext();) {
                AssistCandidate c = (AssistCandidate) it.next();
                // A candidate that is not an operation shows its insertion text as its name as
                // well.
                String name = c.getElement() instanceof UOperation ? ((UOperation) c.getElement()).getNameString()
                        : c.getText();
                result.add(new CompletionItem(name, c.getText(), c.getElement()));
            }
            // Message candidates are returned unsorted, as ContentAssist ordered them.
            return result;
        }
        Project project = ProjectHolder.getCurrentProject();
        // With no open project, or a project without a document, the list stays empty.
        if (project == null || project.doc == null) {
            return result;
        }
        for (Iterator it = ModelAccess.getAllClassifiers(project.doc).iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            String name = classifier.getNameString();
            // Classifiers with a null or empty name are skipped, so the comparator never receives
            // a null name.
            if (name != null && name.length() > 0) {
                result.add(new CompletionItem(name, name, classifier));
            }
        }
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters have lower character codes.
        Collections.sort(result, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((CompletionItem) o1).getName().compareTo(((CompletionItem) o2).getName());
            }
        });
        return result;
    }
}
