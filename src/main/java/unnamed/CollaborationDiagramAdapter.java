/*
 * Presents a collaboration diagram element as the API's communication diagram; all behaviour comes
 * from DiagramWrapper, given the element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;

import com.fenralia.jude.api.inf.model.ICommunicationDiagram;

/**
 * The API view of a communication diagram.
 */
public class CollaborationDiagramAdapter extends DiagramWrapper implements ICommunicationDiagram {

    public CollaborationDiagramAdapter(UCollaborationDiagram element) {
        super(element);
    }
}
