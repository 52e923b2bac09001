package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the names of elements that show another element's name in step with it: the call
 * actions of an operation and the messages of those actions carry the operation's name. When an
 * operation is renamed, those still showing its old name take the new one; when an operation is
 * deleted, its call actions let go of it. Runs inside the caller's transaction.
 */
public class ModelNameSynchronizer {

    private static final ModelNameSynchronizer instance = new ModelNameSynchronizer();

    private ModelNameSynchronizer() {
    }

    public static ModelNameSynchronizer getInstance() {
        return instance;
    }

    /**
     * Gives the elements that show the element's name the new name. Call before the element is
     * renamed (the element still has its old name).
     */
    public void synchronize(UModelElement element, String newName) {
        if (!(element instanceof UOperation) || newName == null) {
            return;
        }
        String oldName = element.getNameString();
        List actions = new ArrayList(((UOperation) element).getOperationInv());
        if (actions.isEmpty()) {
            return;
        }
        for (Iterator it = actions.iterator(); it.hasNext();) {
            UAction action = (UAction) it.next();
            if (sameName(action.getNameString(), oldName)) {
                action.setNameString(newName);
            }
        }
        for (Iterator it = messages().iterator(); it.hasNext();) {
            UMessage message = (UMessage) it.next();
            if (actions.contains(message.getAction()) && sameName(message.getNameString(), oldName)) {
                message.setNameString(newName);
            }
        }
    }

    /** Lets the call actions of deleted operations go of them. */
    public void addRemovedElements(UElement[] elements) {
        for (int i = 0; elements != null && i < elements.length; i++) {
            if (!(elements[i] instanceof UOperation)) {
                continue;
            }
            UOperation op = (UOperation) elements[i];
            List actions = new ArrayList(op.getOperationInv());
            for (Iterator it = actions.iterator(); it.hasNext();) {
                UAction action = (UAction) it.next();
                action.setOperation(null);
                op.removeOperationInv(action);
            }
        }
    }

    private static boolean sameName(String name, String oldName) {
        return name == null || name.length() == 0 || name.equals(oldName);
    }

    private static List messages() {
        List result = new ArrayList();
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return result;
        }
        EntityStore store = project.doc;
        for (Iterator it = store.getRoot().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UMessage) {
                result.add(o);
            }
        }
        return result;
    }
}
