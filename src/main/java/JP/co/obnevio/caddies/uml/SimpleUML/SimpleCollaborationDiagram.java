/*
 * Communication-diagram helper that reuses all the interaction-diagram editing it inherits and
 * changes only which kind of diagram object is made.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a communication (collaboration) diagram.
 */
public class SimpleCollaborationDiagram extends SimpleInteractionDiagram {

    public SimpleCollaborationDiagram() {
    }

    public SimpleCollaborationDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleCollaborationDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * Overridden so that the diagram object this helper builds is a collaboration diagram; every
     * other behaviour, including how the diagram is registered and named, comes from the
     * superclass.
     */
    @Override
    protected UDiagramImp newDiagram() {
        return new UCollaborationDiagramImp();
    }
}
