package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on state machine diagrams; the others as on any diagram.
 */
public final class StateMachineNames {

    private StateMachineNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model instanceof UPseudostate && ((UPseudostate) model).getKind() != null) {
            return "Pseudostate";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
