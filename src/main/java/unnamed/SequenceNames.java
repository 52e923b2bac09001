package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on sequence diagrams (lifelines, messages, fragments); the others as on any diagram.
 */
public final class SequenceNames {

    private SequenceNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model instanceof UClassifierRole) {
            return "Lifeline";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
