package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on activity diagrams (actions, object nodes, flows, partitions); the others as on any diagram.
 */
public final class ActivityNames {

    private ActivityNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model instanceof UActionState) {
            return "Action";
        }
        if (model instanceof UObjectFlowState) {
            return "ObjectNode";
        }
        if (model instanceof UTransition) {
            return "ControlFlow";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
