package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

/**
 * The API view of a state vertex.
 */
public class VertexWrapper extends ModelElementWrapper {

    public VertexWrapper(UStateVertex element) {
        super(element);
    }

    /** The wrapped model element. */
    public UStateVertex getUmlStateVertex() {
        return (UStateVertex) element;
    }
}
