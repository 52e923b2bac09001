package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

/**
 * Helpers for joint flows: transitions tagged "jude.atlie.joint" that carry a joint table (a
 * comment tagged "jude.atlie.joint_table") and join an operation action.
 */
public final class JointFlowUtil {

    private JointFlowUtil() {
    }

    /** The joint table comment of the transition, or null. */
    public static UComment getComment(UTransition transition) {
        if (transition == null) {
            return null;
        }
        for (Iterator it = transition.getAnnotatedElementInv().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UComment && AtlieTags.isJointTable((UComment) o)) {
                return (UComment) o;
            }
        }
        return null;
    }

    /** Connects the transition to the action: as its target when asTarget, else as its source. */
    public static void reconnect(UTransition transition, UActionState action, boolean asTarget) {
        EntityStore store = SimpleUmlUtil.getEntityStore();
        if (store == null) {
            Project project = ProjectHolder.getCurrentProject();
            store = project == null ? null : project.doc;
        }
        SimpleTransition simple = new SimpleTransition(store, transition);
        if (asTarget) {
            simple.setTarget(action);
        } else {
            simple.setSource(action);
        }
    }

    /**
     * Makes the transition's presentations on the action's diagram end at the action's
     * presentation (at its centre).
     */
    public static void updateLayout(UTransition transition, IActionStatePresentation action) {
        for (Iterator it = transition.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation path = (IBinaryRelationPresentation) o;
            if (path.getDiagram() != action.getDiagram()) {
                continue;
            }
            EntityStore.markModified(path);
            path.setTargetPresentation(action);
            path.setTargetEnd(0.5, 0.5);
        }
    }
}
