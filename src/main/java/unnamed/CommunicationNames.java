package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on communication diagrams (lifelines, links, messages); the others as on any diagram.
 */
public final class CommunicationNames {

    private CommunicationNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model instanceof UClassifierRole) {
            return "Lifeline";
        }
        if (model instanceof UAssociationRole) {
            return "Link";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
