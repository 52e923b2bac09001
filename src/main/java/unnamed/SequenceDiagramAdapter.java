/*
 * Exposes a sequence diagram through ISequenceDiagram and adds a lookup of the interaction it
 * shows. That interaction is the first one of the diagram's collaboration, turned into its API
 * object by ModelElementFactory.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IInteraction;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;

/**
 * The API view of a sequence diagram.
 */
public class SequenceDiagramAdapter extends DiagramWrapper implements ISequenceDiagram {

    public SequenceDiagramAdapter(USequenceDiagram element) {
        super(element);
    }

    /** The interaction the diagram shows. */
    public IInteraction getInteraction() {
        UCollaboration collaboration = ((USequenceDiagram) element).getCollaboration();
        // Null when the diagram has no collaboration or the collaboration has no interactions;
        // when there are several, only the first is used.
        if (collaboration == null || collaboration.getInteractions().isEmpty()) {
            return null;
        }
        return (IInteraction) ModelElementFactory.getInstance().toElement((UElement) collaboration.getInteractions().get(0));
    }
}
